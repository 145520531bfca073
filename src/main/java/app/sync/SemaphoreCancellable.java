/*
 * Wraps a CancellableContinuationImpl as a Waiter for SemaphoreState and forwards most calls to
 * it. The two resume calls that take a Function3 callback install their own SemaphoreCancelHandler
 * instead. tryResume clears the owner slot only after the resume is claimed and uses a kind 0
 * handler. resume clears the slot first and uses a handler that passes the cancel cause to a
 * LambdaDispatcher built from the owner and this wrapper.
 */
package app.sync;

import app.coroutines.LambdaDispatcher;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Waiter;

import kotlinx.coroutines.internal.Segment;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class SemaphoreCancellable implements CancellableContinuation, Waiter {

	/**
	 * Semaphore state whose owner slot the resume paths clear and that the cancellation handlers
	 * release.
	 */
	public final SemaphoreState owner;
	/**
	 * Continuation that really suspends and resumes the coroutine; this wrapper keeps no
	 * completion state of its own.
	 */
	public final CancellableContinuationImpl cont;

	public SemaphoreCancellable(SemaphoreState owner, CancellableContinuationImpl cont) {
		this.owner = owner;
		this.cont = cont;
	}

	@Override
	public final void invokeOnCancellation(Segment segment, int index) {
		// The segment and slot index go to cont, so cancelling this waiter is reported against
		// that slot.
		cont.invokeOnCancellation(segment, index);
	}

	@Override
	public final Object tryResume(Object value, Object idempotent, Function3 block) {
		// value must be Unit; any other type throws ClassCastException before cont is touched.
		final Unit unit = (Unit) value;
	  	final SemaphoreState owner = this.owner;
		final Object token = cont.tryResume(unit, idempotent, new SemaphoreCancelHandler(owner, this));
		// A null token means cont could not be resumed, as when it already completed or was
		// cancelled, and then the owner slot is left unchanged.
		if (token != null) {
			// Clearing the slot only on success keeps a failed claim from changing ownership; the
			// caller still finishes with completeResume(token).
			SemaphoreState.OWNER_UPDATER.set(owner, null);
		}
		return token;
	}

	@Override
	public final boolean cancel(Throwable cause) {
		return cont.cancel(cause);
	}

	@Override
	public final CoroutineContext getContext() {
		return cont.getContext();
	}

	@Override
	public final void resume(Object value, Function3 block) {
		final Unit unit = (Unit) value;
		final AtomicReferenceFieldUpdater h = SemaphoreState.OWNER_UPDATER;
		final SemaphoreState owner = this.owner;
		// Unlike tryResume, this path clears the owner slot unconditionally before resuming.
		h.set(owner, null);
		// If the continuation is cancelled after this resume, the handler gives the cause to the
		// LambdaDispatcher over the owner and this waiter.
		final SemaphoreCancelHandler handler = new SemaphoreCancelHandler(new LambdaDispatcher(owner, this), 2);
		final CancellableContinuationImpl cont = this.cont;
		cont.resume(unit, handler);
	}

	@Override
	public final void resumeWith(Object result) {
		cont.resumeWith(result);
	}

	@Override
	public final void completeResume(Object result) {
		cont.completeResume(result);
	}

	// The rest of the continuation goes to cont unchanged.
	@Override
	public final boolean isActive() {
		return cont.isActive();
	}

	@Override
	public final boolean isCompleted() {
		return cont.isCompleted();
	}

	@Override
	public final boolean isCancelled() {
		return cont.isCancelled();
	}

	@Override
	public final Object tryResume(Object value, Object idempotent) {
		// The overloads without a Function3 callback, this one and the Function1 resume, leave the
		// owner slot untouched and pass the caller's arguments through.
		return cont.tryResume(value, idempotent);
	}

	@Override
	public final Object tryResumeWithException(Throwable exception) {
		return cont.tryResumeWithException(exception);
	}

	@Override
	public final void initCancellability() {
		cont.initCancellability();
	}

	@Override
	public final void invokeOnCancellation(Function1 handler) {
		cont.invokeOnCancellation(handler);
	}

	@Override
	public final void resumeUndispatched(CoroutineDispatcher dispatcher, Object value) {
		cont.resumeUndispatched(dispatcher, value);
	}

	@Override
	public final void resumeUndispatchedWithException(CoroutineDispatcher dispatcher, Throwable exception) {
		cont.resumeUndispatchedWithException(dispatcher, exception);
	}

	@Override
	public final void resume(Object value, Function1 onCancellation) {
		cont.resume(value, onCancellation);
	}
}
