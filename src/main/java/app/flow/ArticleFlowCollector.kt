package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * The mapper's result over the latest values of six flows, emitted again whenever any of them
 * emits (kind 1, the one form the screens build; AppUtils.stateInScope and combineStates share it).
 */
class ArticleFlowCollector(
    val kind: Int,
    private val flows: Array<out Flow<*>>,
    private val mapper: Function6<*, *, *, *, *, *, *>,
) : Flow<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val map = mapper as (Any?, Any?, Any?, Any?, Any?, Any?) -> Any?
        combine(flows.toList()) { values -> map(values[0], values[1], values[2], values[3], values[4], values[5]) }
            .collect(collector)
    }
}
