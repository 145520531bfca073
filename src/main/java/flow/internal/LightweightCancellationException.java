/*
 * Cancellation exception that carries a message but no stack trace.
 */
package flow.internal;

import java.util.concurrent.CancellationException;

public final class LightweightCancellationException extends CancellationException {
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    public LightweightCancellationException(String message) {
        super(message);
    }
}
