/*
 * Block node holding raw literal text, dispatched to the visitor's HtmlBlock overload.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class HtmlBlock extends Block {
    public String literal;

    public HtmlBlock() {
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
