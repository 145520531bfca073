/*
 * Declares a runner combining transactional, one-shot and named suspending runs.
 */
package app.coroutines

import kotlin.coroutines.Continuation

interface CoroutineRunner : SuspendTransactionRunner {
    suspend fun runTransaction(task : TransactionType , callable: (Any?, Continuation<Any?>) -> Any?) : Any?
    suspend fun runOnce(): Any?
}
