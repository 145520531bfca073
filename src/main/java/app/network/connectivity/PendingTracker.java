package app.network.connectivity;

/**
 * The network state that NetworkStateViewModel publishes: DefaultTermPostClick while a validated
 * internet connection is up, AltTermPostClick otherwise.
 */
public abstract class PendingTracker {
}
