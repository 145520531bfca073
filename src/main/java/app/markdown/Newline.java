/*
 * Non-block node with no fields, dispatched to the visitor's Newline overload.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Newline extends StateObserver {

    public Newline() {
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
