/*
 * StreamSink that collects its upstream flow directly into the given collector. create produces a
 * copy over the same flow with a new context, int and overflow setting.
 */
package flow.internal;

import channels.ConsentVendors;

import flow.Flow;
import flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ProducerFlow extends StreamSink {
    @Override
    public final Flow getFlow() {
        // Returns the upstream flow field inherited from StreamSink.
        return flow;
    }

    @Override
    public final Object collectTo(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.flow.collect(flowCollector, continuation);
        // The suspension marker is propagated so the caller suspends; any other outcome is
        // reported as Unit.
        if (collect == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collect;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final SinkWriter create(CoroutineContext coroutineContext, int i, ConsentVendors bufferOverflow) {
        // Keeps the same upstream flow; only the context, int and overflow setting change.
        return new ProducerFlow(this.flow, coroutineContext, i, bufferOverflow);
    }

    public ProducerFlow(Flow flow, CoroutineContext coroutineContext, int i, ConsentVendors bufferOverflow) {
        super(flow, coroutineContext, i, bufferOverflow);
    }
}
