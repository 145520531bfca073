/*
 * Tests the custom push notification factory registered with Braze. tapIntentFor builds a payload
 * with a fixed title and body plus the given extras, creates the notification, and returns the
 * last intent saved in its content PendingIntent. The tests then check which screen and extras a
 * tap would open.
 */
package braze

import android.os.Bundle
import com.braze.Braze
import com.braze.configuration.BrazeConfigurationProvider
import com.braze.models.push.BrazeNotificationPayload
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsNotificationFactoryTest {

    /**
     * The "t" and "a" keys fill the title and body. The test varies only the extras.
     */
    private fun tapIntentFor(brazeExtras: Bundle) = RuntimeEnvironment.getApplication().let { app ->
        // The factory that MainApplication hands to Braze builds the notification.
        val payload = BrazeNotificationPayload(Bundle().apply { putString("t", "Title"); putString("a", "Body") },
            brazeExtras, app, BrazeConfigurationProvider(app))
        // Both !! fail the test if no custom factory is installed or if it builds no notification.
        val notification = Braze.customBrazeNotificationFactory!!.createNotification(payload)!!
        shadowOf(notification.contentIntent).savedIntents.last()
    }

    @Test
    fun pushWithNewsIdOpensThatArticleOnHome() {
        val intent = tapIntentFor(Bundle().apply { putString("newsid", "42") })
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        // The newsid string "42" is parsed into the long extra. A default of 0 would show a failed
        // parse.
        assertEquals(42L, intent.getLongExtra("extra_article_id", 0))
        assertTrue(intent.getBooleanExtra("extra_from_notification", false))
    }

    @Test
    fun liveIdOpensLiveStreamAndBadIdFallsBackToDeeplinkBranch() {
        // This id is expected to be treated as a live stream.
        val live = tapIntentFor(Bundle().apply { putString("newsid", "2299018") })
        assertTrue(live.getBooleanExtra("IS_LIVE_STREAM", false))

        // An id that is not a number gives no article id extra, but the tap still counts as coming
        // from a notification.
        val bad = tapIntentFor(Bundle().apply { putString("newsid", "x") })
        assertEquals(false, bad.hasExtra("extra_article_id"))
        assertTrue(bad.getBooleanExtra("extra_from_notification", false))
    }
}
