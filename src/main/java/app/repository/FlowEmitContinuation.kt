/*
 * Holds the suspended state of a collector's emit call, so that resuming the coroutine re-enters
 * emit with this same object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.repository

import app.coroutines2.MappingCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FlowEmitContinuation(val flowCollector: MappingCollector<Any>, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {

    var result: Any? = null
    var label = 0

    var savedValue0: Any? = null
    var savedValue1: Any? = null
    var savedValue2: Any? = null
    var savedValue3: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit of label lets emit tell a resume with this continuation apart from
        // a fresh call.
        label = label or Integer.MIN_VALUE
        return flowCollector.emit(null, this)
    }
}
