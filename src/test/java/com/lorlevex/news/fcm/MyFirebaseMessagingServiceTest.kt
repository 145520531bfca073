package com.lorlevex.news.fcm

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    private fun push(data: Map<String, String>) {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("news@fcm.googleapis.com").setData(data).build())
    }

    private val notifications
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))

    @Test
    fun anImportantPostPushShowsItsTitleUnderThePostsId() {
        push(mapOf("postId" to "1001", "title" to "Markets rally", "important" to "1"))
        val shown = notifications.getNotification(1001)
        assertEquals("Markets rally", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun aPushWithAMalformedPostIdShowsNothing() {
        push(mapOf("postId" to "not-a-number", "title" to "Broken", "important" to "1"))
        assertEquals(0, notifications.size())
        assertNull(notifications.getNotification(0))
    }
}
