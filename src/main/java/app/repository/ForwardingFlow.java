/*
 * Flow that forwards collection to a wrapped DataFlow after wrapping the downstream collector.
 * Kind 0 wraps it in a MappingCollector built with 29, and any other kind wraps it in a
 * ForwardingCollector built with 0.
 */
package app.repository;

import app.coroutines2.MappingCollector;

import dataflow.DataFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import flow.Flow;
import flow.FlowCollector;

public final class ForwardingFlow implements Flow {
        public final int kind;
        public final DataFlow source;

        public ForwardingFlow(DataFlow source, int kind) {
            this.kind = kind;
            this.source = source;
        }

        @Override
        public final Object collect(FlowCollector collector, Continuation completion) {
            switch (this.kind) {
                case 0: {
                    Object result = this.source.collect((FlowCollector)(new MappingCollector(collector, 29)), completion);
                    // The suspension marker must be passed back unchanged so the caller also
                    // suspends; any other result means collection finished and is reported as
                    // Unit.
                    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
                }
                default: {
                    Object result = this.source.collect((FlowCollector)(new ForwardingCollector(collector, 0)), completion);
                    return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
                }
            }
        }
    }
