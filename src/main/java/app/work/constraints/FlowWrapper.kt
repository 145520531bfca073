/*
 * A single Flow class whose collect behaves according to kind. It can combine an array of flows,
 * emit a fixed array or a single value, collect preferences with an early abort, run a producer
 * against an ActionObserver, or map another flow through MappingFlowCollector. source must hold
 * the type its kind expects, or the cast fails during collection.
 */
package app.work.constraints

import app.background.AppPreferences
import app.flows.CombineLambda
import app.repository.MappingFlowCollector
import app.search.SearchFlowLambda
import flow.internal.ActionObserver
import flow.internal.FlowAbortException
import flow.internal.FlowHelper
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow whose behaviour is chosen by [kind]; [source] holds the data that behaviour works on.
 */
class FlowWrapper(val source: Any?, val kind: Int) : Flow<Any?> {

    constructor(function: suspend (ActionObserver) -> Unit)
        : this(source = function, kind = 4)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val flows = source as Array<out Flow<Any?>>
                FlowHelper.combineInternal(
                    collector = collector,
                    flow = CombineLambda(flows, 24),
                    transform = SearchFlowLambda(3, null),
                    flows = flows,
                )
            }

            1 -> {
                val values = source as Array<*>
                // Emits the elements in array order; an empty array completes without emitting
                // anything.
                for (v in values) collector.emit(v)
            }

            2 -> {
                val value = source
                collector.emit(value)
            }

            3 -> {
                // A new marker object for each collect call is handed to the built collector, and
                // its identity is what the catch below compares.
                val tentativeOwner = Any()
                val uid = Ref.IntRef()
                try {
                    val source = source as AppPreferences
                    val builtCollector = wo.e0_2(uid, collector, tentativeOwner)
                    source.collect(builtCollector)
                } catch (e: FlowAbortException) {
                    // Only aborts raised by this collection are swallowed.
                    if (e.value !== tentativeOwner) throw e
                }
            }

            4 -> {
                val actionObserver = ActionObserver(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    val producer = source as suspend (ActionObserver) -> Unit
                    producer(actionObserver)
                } finally {
                    // Runs in finally, so the observer is released after a normal end, an
                    // exception or a cancellation.
                    actionObserver.releaseIntercepted()
                }
            }

            else -> {
                // Any kind other than 0 to 4 ends up here.
                val stateFlow = source as wo.m1_2<*>
                stateFlow.collect(MappingFlowCollector(collector, 9))
            }
        }
    }
}
