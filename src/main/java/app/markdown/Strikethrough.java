/*
 * Block node, not a delimited one, dispatched to the visitor's Strikethrough overload.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Strikethrough extends Block {
  public Strikethrough() {
  }

  @Override
  public void accept(KeyValueStorage visitor) {
    visitor.visit(this);
  }
}
