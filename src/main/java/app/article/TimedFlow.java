/*
 * Flow that wraps an upstream flow. When collected, it passes values to the downstream collector
 * through a MappingCollector, and the kind chosen at construction selects the MappingCollector
 * variant.
 */
package app.article;

import app.coroutines2.MappingCollector;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class TimedFlow implements Flow {

    public final Flow upstream;
    public final int kind;

    public TimedFlow(Flow upstream, int kind) {
        this.kind = kind;
        this.upstream = upstream;
    }


    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {

        // Kind 0 uses variant 10 and any other kind uses 28. If upstream suspends, the
        // COROUTINE_SUSPENDED marker is handed back unchanged so the caller suspends too;
        // otherwise collection has completed and Unit is returned.
        switch (kind) {
            case 0: {
                Object result = this.upstream.collect(new MappingCollector(collector, 10), continuation);
                return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
            }
            default: {
                Object result = this.upstream.collect(new MappingCollector(collector, 28), continuation);
                return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
            }
        }
    }

}
