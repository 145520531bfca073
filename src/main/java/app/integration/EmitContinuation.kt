// Extends the standard library's internal coroutine base class.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.integration

import app.coroutines2.MappingCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation of [MappingCollector.emit]; re-enters it with the delivered result. */
class EmitContinuation(@JvmField val collector: MappingCollector, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit marks a resumption so emit reuses this frame. The null value is ignored
        // because emit continues from frame state.
        this.label = this.label or Int.MIN_VALUE
        return this.collector.emit(null, this)
    }
}
