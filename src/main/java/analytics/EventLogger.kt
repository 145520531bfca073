/*
 * Stand-in for the ad service's event logger (not rebuilt): it hands the event to its callback.
 */
package analytics

import android.content.Context
import android.os.Bundle

object EventLogger {
    @JvmStatic
    fun logEvent(context: Context, settingsId: String, event: Bundle, callback: LogCallback) {
        callback.onEvent(settingsId, event)
    }
}
