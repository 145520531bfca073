/*
 * Stores the suspended state of DetailEventHandler.refreshLiveCount and calls it again on resume;
 * the suppression allows use of the internal ContinuationImpl and Result.value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.article

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendContinuation(
    val repository: DetailEventHandler,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedArg: Any? = null
    var savedSecondArg: Any? = null
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // The state machine reads the unboxed result value
        this.result = result.value
        // Setting the sign bit marks a resumption, so refreshLiveCount continues from label with
        // this object instead of starting anew.
        this.label = this.label or Int.MIN_VALUE
        return repository.refreshLiveCount(null, this)
    }
}
