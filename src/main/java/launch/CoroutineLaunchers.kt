package launch

import analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs on the main thread, starting at once when already on it.
 */
val ioDispatcher = Dispatchers.Main.immediate

fun Analytics.launchInScope(block: suspend () -> Unit){
    scopes.appScope.launch(ioDispatcher) {
        block()
    }
}
