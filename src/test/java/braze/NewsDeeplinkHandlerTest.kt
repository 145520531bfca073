/*
 * Checks that Braze's global deep link handler is this app's NewsDeeplinkHandler. A privacy
 * settings URI from an in-app message must open the preference centre dialog, checked through
 * Robolectric's record of the latest alert dialog and its title.
 */
package braze

import android.net.Uri
import com.braze.enums.Channel
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.lorlevex.news.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class NewsDeeplinkHandlerTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun privacyLinkFromAnInAppMessageOpensThePreferenceCentre() {
        val activity = stub.launchHome()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(activity)

        // MainApplication hands Braze this app's handler for the links of its messages.
        val handler = BrazeDeeplinkHandler.getInstance()
        assertTrue(handler is NewsDeeplinkHandler)
        // The URI action is built with the in-app message channel and no extras, as for a link
        // tapped in such a message.
        val action = handler.createUriActionFromUri(Uri.parse("eetapp://braze/privacy-settings"), null, false, Channel.INAPP_MESSAGE)
        handler.gotoUri(activity, action)

        // Robolectric keeps the most recently shown alert dialog, so this finds the one that
        // gotoUri opened.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.ot_pc_title), shadowOf(dialog).title.toString())
    }
}
