/*
 * Flow that, when collected, collects upstream through a TextFlowCollector wrapping the downstream
 * collector and transform. Mode 0 builds that collector with 0 and any other mode with 1.
 */
package app.home;

import flow.Flow;
import flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class TransformingFlow implements Flow {
    public final Flow upstream;
    public final OnboardingViewModel transform;
    public final int mode;

    public TransformingFlow(Flow upstream, OnboardingViewModel transform, int mode) {
        this.mode = mode;
        this.upstream = upstream;
        this.transform = transform;
    }

    @Override
    public final Object collect(FlowCollector downstream, Continuation uCont) {
        switch (this.mode) {
            case 0:
                Object result = this.upstream.collect(
                        new TextFlowCollector(downstream, this.transform, 0),
                        uCont
                );

                // COROUTINE_SUSPENDED is returned unchanged so the caller suspends; any finished
                // result is replaced by Unit.
                if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    result = Unit.INSTANCE;
                }

                return result;
            default:
                result = this.upstream.collect(new TextFlowCollector(downstream, this.transform, 1),
                        uCont
                );

                if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    result = Unit.INSTANCE;
                }

                return result;
        }
    }
}
