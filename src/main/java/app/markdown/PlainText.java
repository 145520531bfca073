/*
 * Non-block node holding mutable literal text, set by the constructor.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class PlainText extends StateObserver {

    public PlainText(String literal) {
        this.literal = literal;
    }

    public String literal;

    @Override
    public String describe() {
        // A null literal prints as literal=null.
        return "literal=" + literal;
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
