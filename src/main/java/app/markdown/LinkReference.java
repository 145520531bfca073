/*
 * Non-block node holding a label, destination and title, all mutable and null until assigned.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class LinkReference extends StateObserver {
    public String label;
    public String destination;
    public String title;

    public LinkReference() {
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
