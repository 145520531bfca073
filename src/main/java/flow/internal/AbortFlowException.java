/*
 * Cancellation signal thrown to stop a flow once no more elements are needed, carrying the object
 * that requested the stop.
 */
package flow.internal;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {
    /**
     * transient, so the owner is left out if the exception is serialized.
     */
    public final transient Object owner;

    public AbortFlowException(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }

    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
