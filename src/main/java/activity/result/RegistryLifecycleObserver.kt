/*
 * Ties one registry key to a lifecycle. On start it installs the contract and callback, then
 * delivers any result that is waiting for the key. On stop it drops that installed entry, and on
 * destroy it unregisters the key. Waiting results are taken first from the pendingResults map,
 * which is passed as is. Then they come from the savedState Bundle, which the contract parses.
 */
package activity.result

import android.os.Bundle
import androidx.lifecycle.a0_2
import androidx.lifecycle.c0_2
import androidx.lifecycle.u_2
import h.ActivityResultContract
import y0.o_2

class RegistryLifecycleObserver<I, O>(@JvmField val registry: ActivityResultRegistry, @JvmField val key: String, @JvmField val callback: LoadListener<O?>, @JvmField val contract: ActivityResultContract<I, O?>) : a0_2 {
    override fun f(source: c0_2, event: u_2) {
        if (u_2.ON_START == event) {
            val entries = registry.entries
            val pendingResults: Bundle = registry.savedState
            val storedPendingResults = registry.pendingResults
            // The entry is reinstalled on every ON_START, so a start after a stop reconnects the
            // callback.
            entries[key] = ActivityResultRegistryEntry(contract, callback)
            if (storedPendingResults.containsKey(key)) {
                val storedResult = storedPendingResults.get(key)
                // The key is removed before the callback runs, so a stored result is delivered at
                // most once.
                storedPendingResults.remove(key)
                @Suppress("UNCHECKED_CAST")
                callback.onResult(storedResult as O?)
            }
            val pendingResult = o_2.d(pendingResults, key, ActivityResultData::class.java) as ActivityResultData?
            if (pendingResult != null) {
                // The raw code and Intent are removed before parsing, so a later start does not
                // parse and deliver them again.
                pendingResults.remove(key)
                callback.onResult(contract.parseResult(pendingResult.data, pendingResult.resultCode))
            }
        } else if (u_2.ON_STOP == event) {
            // Only the entry goes away here; the key stays registered until ON_DESTROY.
            registry.entries.remove(key)
        } else if (u_2.ON_DESTROY == event) {
            registry.unregister(key)
        }
    }
}
