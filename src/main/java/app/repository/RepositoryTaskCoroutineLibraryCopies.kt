// Kinds 5, 6 of RepositoryTaskCoroutine (their branches, collectSink and forwardFlow): second
// copies of kotlinx.coroutines flow code (channel-flow collection and forwarding) that the library
// on the class path holds; no app code creates these kinds. Kept outside the build for good
// (README).
package app.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private fun libraryCopies(kind: Int, host: Any?, owner: Any?, payload: Any?): Any? = when (kind) {
        5 -> collectSink(host as FlowCollector<Any?>, payload as xo.e_2, owner as CoroutineScope)
        6 -> forwardFlow(owner as xo.k, host as FlowCollector<Any?>, payload)
        else -> null
}

    private suspend fun collectSink(flow1: FlowCollector<Any?>, sinkWriter: xo.e_2, abstractSql: CoroutineScope) = flow1.emitAll(sinkWriter.j(abstractSql))

    private suspend fun forwardFlow(forwardingFlow: xo.k, forwardingSend: FlowCollector<Any?>, flow1: Any?) =
        forwardingFlow.e(forwardingSend, flow1)

