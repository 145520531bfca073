/*
 * Holds the suspended state of AuthRepository.deleteAccount: the last result, a flags word and two
 * saved values. On resume it stores the result, sets the highest bit of flags and calls
 * deleteAccount again with null arguments and itself as the continuation.
 */
package app.repository

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class RepositoryContinuation2
    (
    private val repository: AuthRepository,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    var result: Any? = null

    var flags = 0
    var savedA: Any? = null
    var savedB: Any? = null

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        this.result = `$result`
        flags = flags or Int.MIN_VALUE
        return repository.deleteAccount(null, null, this)
    }
}
