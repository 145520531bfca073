/*
 * Adapts a channel to the FlowCollector interface so every emitted value is sent into it.
 */
package flow.internal;

import channels.CollectionScope;
import channels.FlowEmitter;

import flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ChannelCollector implements FlowCollector {
    public final FlowEmitter channel;

    /**
     * The collection scope is stored as a FlowEmitter, which is the only type emit needs.
     */
    public ChannelCollector(CollectionScope collectionScope) {
        this.channel = collectionScope;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Object result = this.channel.send(value, continuation);
        // The suspension marker is passed straight up so the caller suspends too; any other result
        // from send is reported as Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
