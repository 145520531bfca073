/*
 * Declares one suspending call taking a name and a one-argument callable.
 */
package app.coroutines

interface SuspendTransactionRunner {
    suspend fun runSuspending(name : String , callable: (Any?) -> Any?) : Any?
}
