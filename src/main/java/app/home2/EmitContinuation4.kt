/*
 * Stores the resume point and saved locals of a suspended MappingFlowCollector.emit call. On
 * resumption it keeps the incoming result, sets label's top bit and calls emit again with itself,
 * so emit can continue from the saved state.
 */
package app.home2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EmitContinuation4(
    val `$flow`: MappingFlowCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var label: Int = 0
    var savedList: Any? = null
    var savedState: Any? = null
    var savedValue: Any? = null
    var savedItem: Any? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return this.`$flow`.emit(null as Any?, this)
    }
}
