/*
 * Syncs the signed-in user to Braze. It builds the same comma-joined notification terms as the
 * anonymous sync and sets them as that user's muted terms. It marks push as opted in when the
 * system allows notifications. A pending deep link value is then sent once as a free-access custom
 * event and cleared. None of this runs when Braze has no current user.
 */
package app.background

import androidx.core.app.NotificationManagerCompat
import app.bridge3.DatabaseQueryFunction
import util.Logger2
import app.container.AppContainer
import app.util.setMutedNotificationTerms
import com.braze.Braze
import com.braze.enums.NotificationSubscriptionType
import com.braze.models.outgoing.BrazeProperties
import com.lorlevex.news.MainApplication
import org.json.JSONObject

suspend fun BrazeUserSync(application: MainApplication, userId: String) {
    val repository = AppContainer.appHelper.getInstance().contentRepository
    val notificationTerms = Logger2.performQuery(repository.notificationDao.database, true, false, DatabaseQueryFunction(10)) as List<*>
    val termsStr = notificationTerms.joinToString(",")
    Braze.getInstance(application).currentUser?.let { user ->
        val appboyId = user.userId
        Logger2.log("MainApplication", "Braze user: userId=$userId brazeUserId=$appboyId")
        setMutedNotificationTerms(termsStr, user)
        // This step can only opt in; when notifications are disabled, the user's existing
        // subscription type is left as it was.
        if (NotificationManagerCompat.from(application).areNotificationsEnabled()) {
            user.setPushNotificationSubscriptionType(
                NotificationSubscriptionType.OPTED_IN
            )
        }
        // A pending paywall access id is reported once, then cleared.
        val impId = MainApplication.deepLinkUrl
        if (impId != null) {
            val props = JSONObject()
            props.put("paywall_access_id", impId)
            Braze.getInstance(application).logCustomEvent("request_free_access_offer", BrazeProperties(props))
            MainApplication.deepLinkUrl = null
        }
    }
}
