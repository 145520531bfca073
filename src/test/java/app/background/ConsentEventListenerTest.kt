/*
 * Drives the consent SDK's UI inside the home activity and checks the lines the app logs under the
 * MainApplication tag for each consent event: accept-all and reject-all from the preference
 * centre, and a single group chosen and confirmed on the banner dialog. Each logged payload lists
 * the allowed and denied group ids C0001 to C0005. A group chosen on the banner first logs a
 * purposeConsentChanged line, then the confirm line, and nothing else reaches the log.
 */
package app.background

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class ConsentEventListenerTest {
    @get:Rule val stub = StubServerRule()

    /**
     * Only the messages are kept, in logged order, so a test can compare the whole sequence or
     * just its last line.
     */
    private fun consentLines() = ShadowLog.getLogsForTag("MainApplication").map { it.msg }

    private fun press(button: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(button).performClick()
        // Idling the main looper runs the work the click posted, so the log lines exist before the
        // assertions read them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the preference centre as the settings' privacy entry does and presses its button [id]. */
    private fun pressInPreferenceCentre(activity: HomeActivity, id: Int) {
        activity.showPrivacyPreferences()
        shadowOf(Looper.getMainLooper()).idle()
        // The !! fails the test if the preference centre fragment was not added under that tag.
        val centre = activity.supportFragmentManager.findFragmentByTag("OT_PREFERENCE_CENTER")!!
        centre.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun acceptAllInThePreferenceCentreIsLoggedWithEveryGroupAllowed() {
        val activity = stub.launchHome()
        pressInPreferenceCentre(activity, R.id.btn_allow_all)
        assertEquals(
            "OneTrust PrefAcceptAll {\"consentManagement\":{\"allowedConsentIds\":" +
                "[\"C0001\",\"C0002\",\"C0003\",\"C0004\",\"C0005\"],\"deniedConsentIds\":[]}}",
            consentLines().last(),
        )
    }

    @Test
    fun bannerChoicesSplitTheGroupsAndOnlyChoicesReachTheStatusLog() {
        val activity = stub.launchHome()
        OTPublishersHeadlessSDK(activity).setupUI(activity, 0)
        // Item 1 of the banner's list is the C0002 group, as the expected log lines show, so only
        // that group ends up allowed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(
            listOf(
                "OneTrust purposeConsentChanged id=C0002 status=1",
                "OneTrust PrefConfirm {\"consentManagement\":{\"allowedConsentIds\":[\"C0002\"]," +
                    "\"deniedConsentIds\":[\"C0001\",\"C0003\",\"C0004\",\"C0005\"]}}",
            ),
            consentLines(),
        )

        // A reject from the preference centre refuses every group, the one given before too.
        pressInPreferenceCentre(activity, R.id.btn_reject_PC)
        assertEquals(
            "OneTrust PrefRejectAll {\"consentManagement\":{\"allowedConsentIds\":[]," +
                "\"deniedConsentIds\":[\"C0001\",\"C0002\",\"C0003\",\"C0004\",\"C0005\"]}}",
            consentLines().last(),
        )
    }
}
