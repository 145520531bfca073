/*
 * Wraps an upstream flow so that collecting it passes each value through a wrapper around the
 * downstream collector, picked by `type`. Types 0 and 1 use a MappingCollector with different
 * codes, type 2 uses a ForwardingCollector, and any other value uses a ForwardingCollector with a
 * third code. The result of `collect` follows the coroutine convention: the suspend marker if
 * upstream suspended, otherwise Unit.
 */
package app.dortadex;

import app.coroutines2.MappingCollector;
import app.repository.ForwardingCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class MappingFlowCollector implements wo.i_2 {
    // Selects which collector wraps the downstream one.
    public final int type;
    public final xo.k upstream;

    public MappingFlowCollector(xo.k upstream, int type) {
        this.type = type;
        this.upstream = upstream;
    }

    @Override
    public final Object collect(wo.j_2 collector, Continuation frame) {
        // Each branch builds a fresh wrapper per `collect` call, so concurrent collections never
        // share a wrapper instance.
        switch (this.type) {
            case 0:
                Object object = this.upstream.collect(new MappingCollector(collector, 22), frame);
                // Returning the suspend marker unchanged lets the caller's continuation resume
                // later. Any other upstream return value is dropped and replaced by Unit.
                return object == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? object : Unit.INSTANCE;
            case 1:
                Object object2 = this.upstream.collect(new MappingCollector(collector, 26), frame);
                return object2 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? object2 : Unit.INSTANCE;
            case 2:
                Object object3 = this.upstream.collect(new ForwardingCollector(collector, 10), frame);
                return object3 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? object3 : Unit.INSTANCE;
            // Every type other than 0, 1 and 2, including negative values, lands here.
            default:
                Object object4 = this.upstream.collect(new ForwardingCollector(collector, 12), frame);
                return object4 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? object4 : Unit.INSTANCE;
        }
    }
}
