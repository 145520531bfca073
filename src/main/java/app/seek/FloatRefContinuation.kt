// The stdlib coroutine base classes are internal to the Kotlin library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.seek

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/**
 * Resumes SeekKt.awaitMotion by calling it again with this object in place of the suspended call.
 */
class FloatRefContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)
    var holder: Dispatcher2? = null
    var floatRef: Ref.FloatRef? = null
    var state: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks the next call as a resumption and leaves the low bits of
        // state as they were.
        this.state = this.state or Int.MIN_VALUE
        // Whatever awaitMotion returns goes straight back to the caller, including
        // COROUTINE_SUSPENDED if it suspends again.
        return SeekKt.awaitMotion(null, 0L, this)
    }
}
