/*
 * Block node with no fields, dispatched to the visitor's Quote overload.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Quote extends Block {
  public Quote() {}

  @Override
  public void accept(KeyValueStorage visitor) {
    visitor.visit(this);
  }
}
