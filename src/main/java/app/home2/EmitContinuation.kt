/*
 * Keeps the suspended state of MappingFlowCollector.emit: label records where to resume and the L
 * fields hold saved values. Resuming stores the result, sets the sign bit of label and calls emit
 * again with this object.
 */
package app.home2

import app.repository.MappingFlowCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EmitContinuation(
    @JvmField
    val `this$0`: MappingFlowCollector,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    @JvmField
    var `L$0`: Any? = null

    @JvmField
    var `L$1`: Any? = null

    @JvmField
    var `L$2`: Any? = null

    @JvmField
    var `L$3`: Any? = null

    override fun invokeSuspend(
        `$result`: Result<Any?>,
    ): Any? {
        this.result = `$result`
        label = label or Int.MIN_VALUE
        return `this$0`.emit(null, this)
    }
}
