/*
 * Runs a transform on the store's current State in the given context, checks that the old value
 * was not changed in place, and writes the result only when it differs.
 */
package datastore

import app.billing.ResumableLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class DataStoreCollectLambda(
    private val store: ResultProvider,
    private val context: CoroutineContext,
    private val transform: Function2<Any?, Any?, Any?>
) {
    suspend operator fun invoke(): Any? {
        val current = store.readState(true) as State
        val newData = withContext(
            context,
            ResumableLambda(transform, current, null) as suspend CoroutineScope.() -> Any?
        )
        val value = current.value
        // A hashCode that no longer matches current.hash means transform changed the old value in
        // place, so the whole update fails instead of writing. A null value counts as hash 0.
        if ((if (value != null) value.hashCode() else 0) != current.hash) {
            throw IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
        }
        // Equal data skips the write, so a transform that returns its input unchanged causes no
        // store write.
        if (current.value != newData) {
            store.writeValue(newData, true)
        }
        return newData
    }
}
