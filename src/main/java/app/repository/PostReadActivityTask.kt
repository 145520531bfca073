/*
 * Sends one read-activity record for an article when run. It reads the user and device ids from
 * the account manager, looks up the advertising id, then builds the tracking call and executes it.
 * The advertising-id lookup must not run on the main thread, so the task belongs on a background
 * thread.
 */
package app.repository

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import util.Logger2

class PostReadActivityTask(
    val repository: NewsRepository,
    val articleId: String,
    val startTime: Long,
    val endTime: Long,
    val scrollDepth: Float,
    val durationSeconds: Int,

) : Runnable {

    override fun run() {
        val epochBaseTrackApi = repository.epochBaseTrackApi
        val accountManager = repository.accountManager
        val userId = accountManager.getUserId()
        val deviceId = accountManager.getDeviceId()
        val startTimeLong: Long? = startTime
        val endTimeLong: Long? = endTime
        val floatScrollDepth: Float? = scrollDepth
        val durationSecondsInt: Int? = durationSeconds
        // A failed lookup is logged, and the record is still sent with an empty advertising id.
        val advertisingIdInfo = try {
            AdvertisingIdClient.getAdvertisingIdInfo(repository.context)
        } catch (e: Exception){
            Logger2.logError(null, e)
            null
        }
        val googleAdvertisingId = advertisingIdInfo?.id ?: ""
        val call = epochBaseTrackApi.postReadActivity(
            articleId,
            "www.news.example",
            "eet",
            userId,
            deviceId,
            startTimeLong,
            endTimeLong,
            floatScrollDepth,
            durationSecondsInt,
            "G-XXXXXXXXXX",
            "readactivity",
            googleAdvertisingId
        )
        try {
            // The response is not inspected; only an exception is caught.
            call.execute()
        } catch (e: Exception) {
            // Tracking is best effort; failures are ignored.
        }
    }
}
