/*
 * Exposes one shared PendingTracker subclass instance through a static field.
 */
package app.network.connectivity;

public final class DefaultTermPostClick extends PendingTracker {
    public static final DefaultTermPostClick instance = new DefaultTermPostClick();
}
