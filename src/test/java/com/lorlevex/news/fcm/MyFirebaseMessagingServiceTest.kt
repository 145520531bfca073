/*
 * Sends data messages straight to MyFirebaseMessagingService and checks what the notification
 * manager's shadow records. A push shows its title under the post id, still shows when its image
 * fails, and shows nothing for a non-numeric post id. A new token is uploaded and recorded in the
 * app's preferences. Tapping a push opens HomeActivity on that post's detail fragment. Results
 * that finish asynchronously, such as the image load and the token upload, are waited for with
 * stub.await.
 */
package com.lorlevex.news.fcm

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import android.os.Looper
import app.container.AppContainer
import stubs.server.StubServerRule
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    @get:Rule val stub = StubServerRule()

    /**
     * Each call creates a fresh service and calls onMessageReceived directly, so no messaging
     * transport is involved. The Builder's argument is the message's to address.
     */
    private fun push(data: Map<String, String>) {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("news@fcm.googleapis.com").setData(data).build())
    }

    /**
     * A getter, so each read takes the shadow of the notification manager as it is at that moment.
     */
    private val notifications
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))

    @Test
    fun anImportantPostPushShowsItsTitleUnderThePostsId() {
        push(mapOf("postId" to "1001", "title" to "Markets rally", "important" to "1"))
        // The post id 1001 becomes the notification id, so the notification is read back under
        // that number.
        val shown = notifications.getNotification(1001)
        assertEquals("Markets rally", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun aPushWhoseImageCannotBeLoadedStillShows() {
        // The path does not exist on the replacement server, so the image load fails. The
        // notification must still appear once that attempt ends.
        val image = System.getProperty("news.server.url") + "/no-such-image.jpg"
        push(mapOf("postId" to "1002", "title" to "Storm warning", "important" to "1", "image" to image))
        val shown = stub.await { notifications.getNotification(1002) }
        assertEquals("Storm warning", shown?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString())
    }

    @Test
    fun aPushWithAMalformedPostIdShowsNothing() {
        push(mapOf("postId" to "not-a-number", "title" to "Broken", "important" to "1"))
        // A non-numeric postId yields no notification at all, not even under id 0.
        assertEquals(0, notifications.size())
        assertNull(notifications.getNotification(0))
    }

    @Test
    fun aNewTokenIsUploadedToTheNewsServer() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onNewToken("fcm-token-0123456789")
        // The flag is set only when the server has stored the device's token.
        val prefs = AppContainer.appHelper.getInstance().sharedPrefs.prefs
        // The upload is asynchronous, so the test waits for the flag before reading. The token
        // itself must be stored too.
        stub.await { prefs.getBoolean("fcm_token_uploaded_v3", false) }
        assertTrue(prefs.getBoolean("fcm_token_uploaded_v3", false))
        assertEquals("fcm-token-0123456789", prefs.getString("fcm_token", null))
    }

    @Test
    fun tappingAPostPushOpensThatPostOnHome() {
        push(mapOf("postId" to "1003", "title" to "Markets rally as inflation cools", "important" to "1"))
        // The last intent saved in the content intent is the one a tap would send, and it is used
        // to create HomeActivity.
        val tap = shadowOf(notifications.getNotification(1003).contentIntent).savedIntents.last()
        // Created only: the detail screen is handed the post; its page is the article screen's job.
        val activity = Robolectric.buildActivity(HomeActivity::class.java, tap).create().get()
        // Idling runs the pending fragment transaction, so the detail fragment can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
        val detail = activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")!!
        // The post id 1003 from the push arrives as the long argument 1003L.
        assertEquals(1003L, detail.requireArguments().getLong("extra_article_id"))
    }
}
