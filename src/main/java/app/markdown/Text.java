/*
 * Non-block node holding a mutable literal string that is null until assigned.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Text extends StateObserver {

    public String literal;

    public Text() {
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
