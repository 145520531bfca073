/*
 * Runs analytics work in the client's scope on the main dispatcher, starting at once when already
 * on the main thread.
 */
package launch

import app.analytics3.AnalyticsClient as Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

val ioDispatcher = Dispatchers.Main.immediate

fun Analytics.launchInScope(block: suspend () -> Unit){
    scope.launch(ioDispatcher) {
        block()
    }
}
