/*
 * ExecutorService that forwards lifecycle calls and raw execution to a delegate while creating its
 * own futures. AbstractExecutorService's submit methods build tasks through newTaskFor, which
 * wraps each one in a SettingsStore, and then pass them to execute, that is, to the delegate. Each
 * submit casts the future to ListenableFuture, so SettingsStore has to implement that interface or
 * the cast throws ClassCastException. Calling close shuts the delegate down and blocks until it
 * terminates.
 */
package concurrent;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

public class ForwardingExecutorService extends AbstractExecutorService
        implements CloseableExecutorService, AutoCloseable {

    public final ExecutorService delegate;

    public ForwardingExecutorService(ExecutorService delegate) {
        // Rejecting a null delegate here keeps every forwarding method below from hitting null
        // later.
        if (delegate == null) {
            throw new NullPointerException();
        }
        this.delegate = delegate;
    }

    /**
     * Same path as submit(Callable), but typed as ListenableFuture so callers need no cast.
     */
    public final ListenableFuture submitListenable(Callable task) {
        return (ListenableFuture) super.submit(task);
    }

    @Override
    public final void close() {
        // ForkJoinPool.commonPool() can not be shut down
        if (delegate != ForkJoinPool.commonPool() && !this.isTerminated()) {
            boolean interrupted = false;
            this.shutdown();

            boolean terminated = false;
            // Waits in one-day slices until termination; there is no overall deadline, so close
            // blocks as long as running tasks take.
            while (!terminated) {
                try {
                    terminated = this.awaitTermination(1, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    // The first interrupt escalates to shutdownNow to cancel running work; later
                    // interrupts are ignored and waiting continues.
                    if (!interrupted) {
                        // Call shutdownNow once
                        this.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            // The interrupt was consumed by awaitTermination throwing, so the flag is restored for
            // the caller to see.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void shutdown() {
        delegate.shutdown();
    }

    @Override
    public final List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public final boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    @SuppressWarnings("FutureReturnValueIgnored")
    public final void execute(Runnable command) {
        delegate.execute(command);
    }

    @Override
    public final RunnableFuture newTaskFor(Runnable runnable, Object value) {
        // Executors.callable adapts the Runnable and fixed result into a Callable, so both
        // overloads produce the same future type.
        return new SettingsStore(Executors.callable(runnable, value));
    }

    @Override
    public final RunnableFuture newTaskFor(Callable task) {
        return new SettingsStore(task);
    }

    @Override
    public final Future submit(Runnable task) {
        return (ListenableFuture) super.submit(task);
    }

    @Override
    public final Future submit(Runnable task, Object result) {
        return (ListenableFuture) super.submit(task, result);
    }

    @Override
    public final Future submit(Callable task) {
        return (ListenableFuture) super.submit(task);
    }

    @Override
    public final String toString() {
        // Object's default string with the delegate appended, for example
        // concurrent.ForwardingExecutorService@1b6d3586[<delegate text>].
        return super.toString() + "[" + delegate + "]";
    }
}
