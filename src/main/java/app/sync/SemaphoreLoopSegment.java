/*
 * Adds the SemaphoreWaiter type to MutexLocker, passing its int straight to the MutexLocker
 * constructor.
 */
package app.sync;

public final class SemaphoreLoopSegment extends MutexLocker implements SemaphoreWaiter {
	public SemaphoreLoopSegment(int value) {
		super(value);
	}
}
