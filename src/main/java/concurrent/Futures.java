package concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import auth.AuthResult;
import util.CursorUtil;

/** Utilities necessary for working with libraries that supply {@link Future} instances. */
public abstract class Futures extends CursorUtil {

    /**
     * Null maps to the shared LiveDataObserver.EMPTY instance; any other value gets a new wrapper
     * around it.
     */
    public static LiveDataObserver toOptional(Object nullableItem) {
        return (nullableItem == null) ? LiveDataObserver.EMPTY : new LiveDataObserver(nullableItem);
    }

    /**
     * Returns the result of {@link Future#get()} for a future that is already done. Interrupts
     * during the wait are ignored and the thread's interrupt flag is restored afterwards.
     *
     * @throws IllegalStateException if the given {@code Future} is not {@linkplain Future#isDone()
     *     done}
     */
    public static Object getUninterruptibly (Future future)
            throws ExecutionException {
        // The done check comes first so that the get loop below never has to wait for the task to
        // finish.
        if (!future.isDone()) {
            throw new IllegalStateException(AuthResult.format("Future was expected to be done: %s", future));
        }
        boolean interrupted = false;
        try {
            // Each interrupt is recorded and get is retried, so an interrupt can never replace the
            // result or an ExecutionException.
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            // This runs on every exit, including an ExecutionException, so the caller always sees
            // a recorded interrupt.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
