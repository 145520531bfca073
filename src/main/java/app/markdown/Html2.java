/*
 * Non-block node with no fields, dispatched to the visitor's Html2 overload.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Html2 extends StateObserver {

    public Html2() { }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
