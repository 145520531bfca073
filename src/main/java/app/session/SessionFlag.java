/*
 * Holds one mutable on or off flag for a session, off by default, as a SessionBase.
 */
package app.session;

public final class SessionFlag implements SessionBase {
    public boolean enabled = false;
}
