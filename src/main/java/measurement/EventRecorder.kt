package measurement

import android.os.Bundle

/** Logs analytics events and user properties with their origin and time. */
interface EventRecorder {
    fun logEventInternal(
        origin: String,
        name: String,
        params: Bundle?,
        notifyListeners: Boolean,
        checkOrigin: Boolean,
        timeMillis: Long,
    )

    fun logEvent(origin: String, name: String, params: Bundle, timeMillis: Long)

    fun setUserProperty(timeMillis: Long, value: Any?, origin: String, name: String)
}
