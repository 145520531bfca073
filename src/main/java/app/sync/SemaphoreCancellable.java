package app.sync;

import app.coroutines.LambdaDispatcher;

import app.media.MediaCommand;

import coroutines.CancellableContinuation;
import coroutines.CancellableContinuation2;
import coroutines.FetchResult;

import coroutines.internal.RegionContinuation;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;

/**
 * Wraps a waiter's continuation for owner. Every call goes to cont, but successful resumes also
 * clear the owner.
 */
public final class SemaphoreCancellable implements CancellableContinuation, FetchResult {

	public final SemaphoreState owner;
	public final CancellableContinuation2 cont;

	public SemaphoreCancellable(SemaphoreState owner, CancellableContinuation2 cont) {
		this.owner = owner;
		this.cont = cont;
	}

	@Override
	public final void attachToSegment(RegionContinuation segment, int index) {
		cont.attachToSegment(segment, index);
	}

	@Override
	public final MediaCommand tryResume(Object value, Function3 block) {
		final Unit unit = (Unit) value;
	  	final SemaphoreState owner = this.owner;
		final MediaCommand token = cont.tryResumeImpl(unit, new SemaphoreCancelHandler(owner, this));
		if (token != null) {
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
		return cont.context;
	}

	@Override
	public final void resume(Object value, Function3 block) {
		final Unit unit = (Unit) value;
		final AtomicReferenceFieldUpdater h = SemaphoreState.OWNER_UPDATER;
		final SemaphoreState owner = this.owner;
		h.set(owner, null);
		final SemaphoreCancelHandler handler = new SemaphoreCancelHandler(new LambdaDispatcher(owner, this), 2);
		final CancellableContinuation2 cont = this.cont;
		cont.resumeImpl(unit, cont.resumeMode, handler);
	}

	@Override
	public final void resumeWith(Object result) {
		cont.resumeWith(result);
	}

	@Override
	public final void completeResume(Object result) {
		cont.completeResume(result);
	}
}
