package app.dispatch2

import android.content.Context
import com.appsflyer.AppsFlyerLib
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The app's event tracker, built once by AppContainer. Named events (button taps, purchases,
 * sign-ups, the uninstall ping) go to AppsFlyer from the app scope; the subscription trackers
 * send their requests through [api] (the EpochBaseTrackApi service) and keep their flags in
 * [preferences] (AppPreferences).
 */
class EventTracker(
    context: Any?,
    val scope: CoroutineScope?,
    epochBaseTrackApi: Any?,
    sharedPrefs: Any?,
) {
    @JvmField
    val context: Any? = context

    @JvmField
    val api: Any? = epochBaseTrackApi

    @JvmField
    val preferences: Any? = sharedPrefs

    /** Sends one named event; an empty or missing name is dropped. */
    fun logEvent(name: String?) {
        if (name.isNullOrEmpty()) return
        val appContext = context as? Context ?: return
        val send = { AppsFlyerLib.getInstance().logEvent(appContext, name, null) }
        if (scope != null) scope.launch { send() } else send()
    }

    /** Sends each name of [names] in order. */
    fun logEvents(names: List<String?>) {
        names.forEach { logEvent(it) }
    }

    fun trackEvent(name: String?) = logEvent(name)

    fun trackEvents(names: List<String?>) = logEvents(names)

    fun track(name: String?) = logEvent(name)

    fun track(names: List<String?>) = logEvents(names)
}
