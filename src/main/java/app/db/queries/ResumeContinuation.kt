/*
 * Holds the state of a suspended call into repository.execute. When resumed, invokeSuspend stores
 * the incoming result in argument, sets the top bit of restart while keeping its lower bits, and
 * passes itself back into execute.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.db.queries

import app.dispatch.InputSource
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.SuspendLambda

class ResumeContinuation(val repository: SettingsHolder, completion: ContinuationImpl) : ContinuationImpl(completion) {
    var owner: InputSource? = null
    var lambda: SuspendLambda? = null
    var argument: Any? = null
    var restart: Int = 0

    override fun invokeSuspend(p0: Result<Any?>): Any? {
        argument = p0
        restart = restart or Int.MIN_VALUE
        return repository.execute(null, null, this)
    }
}
