/*
 * Groups a coroutine Job, its DisposableHandle and an active flag as mutable session state; all
 * three start as null or false.
 */
package app.session;

import kotlinx.coroutines.Job;

import kotlinx.coroutines.DisposableHandle;

public final class SessionState implements SessionBase {
	public Job session = null;
	public DisposableHandle handle = null;
	public boolean active = false;
}
