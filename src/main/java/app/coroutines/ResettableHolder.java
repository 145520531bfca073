/*
 * Abstract OfferAdapter that only passes its AppDatabase to the superclass.
 */
package app.coroutines;

public abstract class ResettableHolder extends OfferAdapter {
    public ResettableHolder(AppDatabase appDatabase) {
        super(appDatabase);
    }
}
