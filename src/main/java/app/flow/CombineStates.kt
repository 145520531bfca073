package app.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * A screen's UI state from six inputs: [transform] of their latest values, held in [scope] from
 * the start, with [initialValue] until every input has emitted once.
 */
@Suppress("UNCHECKED_CAST")
fun <T1, T2, T3, T4, T5, T6, R> combineStates(
    scope: CoroutineScope,
    initialValue: R,
    f1: Flow<T1>,
    f2: Flow<T2>,
    f3: Flow<T3>,
    f4: Flow<T4>,
    f5: Flow<T5>,
    f6: Flow<T6>,
    transform: (T1, T2, T3, T4, T5, T6) -> R,
): StateFlow<R> =
    ArticleFlowCollector(1, arrayOf(f1, f2, f3, f4, f5, f6), transform)
        .stateIn(scope, SharingStarted.Eagerly, initialValue) as StateFlow<R>
