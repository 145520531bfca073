/*
 * Block node for a quotation that hands itself to the visitor.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class BlockQuote extends Block {

  public BlockQuote() {}

  @Override
  public void accept(KeyValueStorage visitor) {
    visitor.visit(this);
  }
}
