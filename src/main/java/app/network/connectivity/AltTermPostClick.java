/*
 * Exposes one shared PendingTracker subclass instance through a static field.
 */
package app.network.connectivity;

public final class AltTermPostClick extends PendingTracker {
    public static final AltTermPostClick instance = new AltTermPostClick();
}
