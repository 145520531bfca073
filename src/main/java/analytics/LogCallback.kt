/*
 * Stand-in for the ad service's event reporting (not rebuilt): the event is written to the log
 * under the logger's tag.
 */
package analytics

import android.os.Bundle
import android.util.Log

class LogCallback(private val tag: String) {
    fun onEvent(settingsId: String, event: Bundle) {
        Log.i(tag, "$settingsId: $event")
    }
}
