/*
 * Shared collector that discards every emitted value and returns Unit at once without suspending.
 */
package flow.internal;

import flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NoOpCollector implements FlowCollector {
    public static final NoOpCollector instance = new NoOpCollector();

    @Override
    public final Object emit(Object value, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
