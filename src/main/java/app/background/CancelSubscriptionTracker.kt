package app.background

import app.dispatch2.EventTracker
import util.Logger2
import com.lorlevex.news.server.EpochBaseTrackApi
import java.util.Calendar

suspend fun CancelSubscriptionTracker(
    tracker: EventTracker,
    path: String,
    cancelReason: String?,
    str: String,
    str2: String,
    str3: String
) {
    // Errors from the cast or the request are logged and swallowed, so callers never see a
    // failure.
    try {
        val api = tracker.api as EpochBaseTrackApi
        // A null cancel reason is sent as an empty string; the timestamp is the current time in
        // milliseconds.
        api.sendTrackingCancelSubscription(
            "G-XXXXXXXXXX",
            "www.newsapp.example",
            "com.example.newsapp",
            path,
            cancelReason ?: "",
            "subs_cancel_reason",
            Calendar.getInstance().timeInMillis,
            str,
            str2,
            str3
        ).execute()
        Logger2.log("trackEpochBaseEvent", "send tracking api success: subs_cancel_reason")
    }
    catch (tr: Exception) {
        Logger2.logError(null, "trackEpochBaseEvent", tr)
    }
}
