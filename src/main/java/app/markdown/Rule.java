/*
 * Non-block node with no fields, dispatched to the visitor's Rule overload.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Rule extends StateObserver {

    public Rule() {
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
