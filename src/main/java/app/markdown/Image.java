/*
 * Non-block node with a fixed destination and title, either of which may be null.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Image extends StateObserver {

    public final String destination;
    public final String title;

    public Image(String destination, String title) {
        this.destination = destination;
        this.title = title;
    }

    @Override
    public String describe() {
        // A null field prints as the word null, for example destination=null, title=x.
        return "destination=" + destination + ", title=" + title;
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
