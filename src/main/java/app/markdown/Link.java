/*
 * Non-block node whose destination and title are mutable and can be set after construction.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Link extends StateObserver {

    public String destination;
    public String title;

    public Link() {
    }

    @Override
    public String describe() {
        // Uses the same form as Image's description, so both print destination and title alike.
        return "destination=" + destination + ", title=" + title;
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
