/*
 * Sends one subscription-cancellation tracking request through the tracker's api, which is cast to
 * EpochBaseTrackApi, and logs success. Any exception is caught and logged, so callers never see a
 * failure, including a failed cast or a failed request.
 */
package app.background

import app.dispatch2.EventTracker
import util.Logger2
import com.lorlevex.news.server.EpochBaseTrackApi
import java.util.Calendar

suspend fun CancelSubscriptionTracker(
    tracker: EventTracker,
    deviceId: String,
    accountId: String?,
    reason: String,
    orderId: String,
    sku: String
) {
    try {
        val api = tracker.api as EpochBaseTrackApi
        // A null account id is sent as an empty string; the timestamp is the current time in
        // milliseconds.
        api.sendTrackingCancelSubscription(
            "G-XXXXXXXXXX",
            "www.newsapp.example",
            "com.example.newsapp",
            deviceId,
            accountId ?: "",
            "subs_cancel_reason",
            Calendar.getInstance().timeInMillis,
            reason,
            orderId,
            sku
        ).execute()
        // This runs once execute() returns without throwing; the returned response is not
        // inspected.
        Logger2.log("trackEpochBaseEvent", "send tracking api success: subs_cancel_reason")
    }
    catch (tr: Exception) {
        Logger2.logError(null, "trackEpochBaseEvent", tr)
    }
}
