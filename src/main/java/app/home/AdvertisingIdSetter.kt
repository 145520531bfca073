/*
 * Looks up the Google advertising ID and limit-ad-tracking flag and hands both to the Braze
 * instance; if the lookup throws, the error is logged and Braze is not called.
 */
package app.home

import com.braze.Braze
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.lorlevex.news.features.home.HomeActivity
import util.Logger2

class AdvertisingIdSetter(
    val activity: HomeActivity,
) {
    /**
     * Passes the Google advertising ID to Braze.
     */
    suspend fun setAdvertisingId() {
        var info: AdvertisingIdClient.Info? = null
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(activity.applicationContext)
        } catch (e: Exception) {
            Logger2.logError(null, e)
        }
        // Runs only when the lookup returned info; a missing id is sent as an empty string instead
        // of skipping the call.
        info?.let {
            Braze.getInstance(activity.applicationContext)
                .setGoogleAdvertisingId(it.id.orEmpty(), it.isLimitAdTrackingEnabled)
        }
    }
}
