/*
 * Holds the suspension state of a MappingCollector emit call. invokeSuspend stores the resumed
 * result and sets the sign bit of label, which marks the call as a resumption, then re-enters emit
 * with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.background

import app.coroutines2.MappingCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FlowEmitStateA(
    val flow: MappingCollector,
    get: Continuation<Any?>?
) : ContinuationImpl(get) {
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    var savedL: Any? = null
    var savedN: Any? = null
    var savedO: Any? = null
    var savedP: Any? = null
    override fun invokeSuspend(p0: Result<Any?>): Any? {
        result = p0
        label = label or Int.MIN_VALUE
        return flow.emit(null, this)
    }
}
