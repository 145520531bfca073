package app.session;

import coroutines.Job;

import handles.Handle;

/**
 * Holds the session job and handle, both unset and inactive at first.
 */
public final class SessionState implements SessionBase {
	public Job session = null;
	public Handle handle = null;
	public boolean active = false;
}
