/*
 * Non-block node with no fields, dispatched to the visitor's SoftBreak overload.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class SoftBreak extends StateObserver {

    public SoftBreak() {}

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
