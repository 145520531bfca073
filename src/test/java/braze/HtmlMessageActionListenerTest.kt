/*
 * Checks that the HTML in-app message listener installed for Braze handles the notification page
 * URL. The listener must switch home's bottom navigation to the notifications tab. The manager is
 * registered with the launched activity first, so the listener has a screen to act on.
 */
package braze

import android.os.Bundle
import android.os.Looper
import com.braze.models.inappmessage.InAppMessageHtml
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.lorlevex.news.R
import notifications.NotificationsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class HtmlMessageActionListenerTest {

    @get:Rule val stub = StubServerRule()

    @Test
    fun notificationPageLinkOfAnInAppMessageOpensTheNotificationsTab() {
        val activity = stub.launchHome()
        val manager = BrazeInAppMessageManager.getInstance()
        manager.registerInAppMessageManager(activity)

        // MainApplication hands Braze this app's listener for the links of its HTML messages.
        val listener = manager.htmlInAppMessageActionListener
        assertTrue(listener is HtmlMessageActionListener)
        // The listener is called directly with an empty message and extras, as Braze would call it
        // for a tapped link.
        listener.onOtherUrlAction(InAppMessageHtml(), "eetapp://braze/iam/notification_page", Bundle())
        // Idling the main looper runs the tab change the listener posts.
        shadowOf(Looper.getMainLooper()).idle()

        // Both the selected item and the active fragment must change, not just the highlighted
        // tab.
        assertEquals(R.id.navigation_notifications, activity.mBottomNavigationView.selectedItemId)
        assertTrue(activity.mActiveFragment is NotificationsFragment)
    }
}
