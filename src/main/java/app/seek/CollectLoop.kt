/*
 * Keeps dispatching DispatchFunction(14) through the current context's Dispatch until the given
 * scope is cancelled; collect separately emits one value, chosen by kind, into the optional
 * collector.
 */
package app.seek

import ads.AdCustomTargets
import app.coroutines.DispatchFunction
import app.runtime.Dispatch
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class CollectLoop(
    private val kind: Int,
    private val flow: FlowCollector<*>? = null
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.coroutineContext.isActive) {
            Dispatch.forContext(coroutineContext).dispatch(DispatchFunction(14))
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun collect() {
        when (kind) {
            // Kind 1 emits a new AdCustomTargets, any other kind emits null, and a null collector
            // emits nothing.
            1 -> (flow as FlowCollector<AdCustomTargets>?)?.emit(AdCustomTargets())
            else -> (flow as FlowCollector<Any?>?)?.emit(null)
        }
    }
}
