/*
 * Serves as the three-argument cancellation callback that SemaphoreCancellable passes when it
 * resumes a waiter, and releases whatever that waiter was granted. The kind picks the action: 0
 * clears the SemaphoreState owner slot and unlocks it, 1 releases a MutexLocker, and any other
 * value hands the cause to a LambdaDispatcher. Only the last branch reads an argument, the cause;
 * every branch returns Unit.
 */
package app.sync;

import app.coroutines.LambdaDispatcher;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;

public final class SemaphoreCancelHandler implements Function3 {
	// Selects how the stored target is treated in invoke.
	public final int kind;
	public final Object state;

	/**
	 * The continuation argument is not stored; this form always builds a kind 0 handler over the
	 * owner.
	 */
	public SemaphoreCancelHandler(SemaphoreState owner, SemaphoreCancellable continuation) {
		this.kind = 0;
		this.state = owner;
	}

	public SemaphoreCancelHandler(Object target, int kind) {
		this.kind = kind;
		this.state = target;
	}

	@Override
	public final Object invoke(Object first, Object second, Object third) {
		switch (kind) {
			case 0: {
				final SemaphoreState state = (SemaphoreState) this.state;
				final Throwable cause = (Throwable) first;
				final Unit unit = (Unit) second;
				final CoroutineContext context = (CoroutineContext) third;
				// A waiter cancelled after it was resumed gives back what it was granted: the
				// owner slot is cleared first, then unlock runs with no owner.
				SemaphoreState.OWNER_UPDATER.set(state, null);
				state.unlock(null);
				break;
			}
			case 1: {
				final MutexLocker state = (MutexLocker) this.state;
				final Throwable cause = (Throwable) first;
				final Unit unit = (Unit) second;
				final CoroutineContext context = (CoroutineContext) third;
				state.release();
				break;
			}
			default: {
				final LambdaDispatcher state = (LambdaDispatcher) this.state;
				final Throwable cause = (Throwable) first;
				final CoroutineContext context = (CoroutineContext) third;
				// The cancel cause is the only argument passed on; the value and context are not
				// used here.
				state.invoke(cause);
				break;
			}
		}
		return Unit.INSTANCE;
	}
}
