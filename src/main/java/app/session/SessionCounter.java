/*
 * Holds one mutable counter for a session, starting at zero, as a SessionBase.
 */
package app.session;

public final class SessionCounter implements SessionBase {
	public int count = 0;
}
