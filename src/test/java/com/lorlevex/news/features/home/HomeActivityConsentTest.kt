/*
 * Launches the home screen through the server rule and works the consent prompts the way a reader
 * would. The banner is a shown alert dialog titled with the preference-centre title, and the
 * centre is the fragment under the tag OT_PREFERENCE_CENTER. Choices are read back through a new
 * instance of the consent SDK and through the messages logged under the application's tag. Each
 * click is followed by idling the main looper, so whatever it queued there has run before anything
 * is checked.
 */
package com.lorlevex.news.features.home

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class HomeActivityConsentTest {

    @get:Rule val stub = StubServerRule()

    /**
     * Looks through every dialog shown so far and keeps only those still showing with the centre's
     * title, so a banner already dismissed, or one from an earlier launch, is not counted.
     */
    private fun consentDialogs(activity: HomeActivity) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .filter { it.isShowing && shadowOf(it).title.toString() == activity.getString(R.string.ot_pc_title) }

    /** Starts the home, rejects all in the banner and opens the preference centre: its view. */
    private fun preferenceCentreAfterTheBanner(activity: HomeActivity): View {
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test unless exactly one banner is open; its negative button rejects
        // all purposes.
        consentDialogs(activity).single().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clears the log after the banner's choice, so the tests see only what the centre itself
        // logs.
        ShadowLog.clear()
        activity.showPrivacyPreferences()
        shadowOf(Looper.getMainLooper()).idle()
        // requireView() throws if the fragment has not yet drawn its view, which the idle above
        // gives it the chance to do.
        return activity.supportFragmentManager.findFragmentByTag("OT_PREFERENCE_CENTER")!!.requireView()
    }

    @Test
    fun theConsentBannerShowsAtStartUntilTheReaderHasChosen() {
        val first = stub.launchHome()
        shadowOf(Looper.getMainLooper()).idle()
        val banner = consentDialogs(first).single()
        banner.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sdk = OTPublishersHeadlessSDK(first)
        // The tests pair 0 with a purpose left off and 1 with one switched on.
        assertEquals(0, sdk.getConsentStatusForGroupId("C0002"))

        // The choice is kept: the next start shows no banner.
        val second = stub.launchHome()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(consentDialogs(second).isEmpty())
    }

    @Test
    fun aPurposeToggledInThePreferenceCentreIsKeptAndHeardOnConfirm() {
        val activity = stub.launchHome()
        val centre = preferenceCentreAfterTheBanner(activity)
        val purposes = centre.findViewById<RecyclerView>(R.id.preferences_list)
        // There are five purposes, the same five ids C0001 to C0005 that the confirm message below
        // splits into allowed and denied.
        assertEquals(5, purposes.adapter!!.itemCount)
        purposes.findViewWithTag<SwitchCompat>("C0003").performClick()
        centre.findViewById<View>(R.id.btn_confirm_choices).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val sdk = OTPublishersHeadlessSDK(activity)
        assertEquals(1, sdk.getConsentStatusForGroupId("C0003"))
        assertEquals(0, sdk.getConsentStatusForGroupId("C0002"))
        // The log is compared as a whole list, so the toggle's message must come before the
        // confirm's and nothing else may be logged under that tag.
        assertEquals(
            listOf(
                "OneTrust purposeConsentChanged id=C0003 status=1",
                "OneTrust PrefConfirm {\"consentManagement\":{\"allowedConsentIds\":[\"C0003\"]," +
                    "\"deniedConsentIds\":[\"C0001\",\"C0002\",\"C0004\",\"C0005\"]}}",
            ),
            ShadowLog.getLogsForTag("MainApplication").map { it.msg },
        )
    }

    @Test
    fun thePreferenceCentreStillReportsAChoiceAfterTheScreenIsRecreated() {
        val activity = stub.launchHome()
        preferenceCentreAfterTheBanner(activity)
        val centre = activity.supportFragmentManager.findFragmentByTag("OT_PREFERENCE_CENTER")!!
        // Switching to the dark theme recreates the screen; the kept centre draws a new view.
        RuntimeEnvironment.setQualifiers("+night")
        activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the last message is checked: accepting all lists each of the five ids as allowed
        // and none as denied.
        centre.requireView().findViewById<View>(R.id.btn_allow_all).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            "OneTrust PrefAcceptAll {\"consentManagement\":{\"allowedConsentIds\":" +
                "[\"C0001\",\"C0002\",\"C0003\",\"C0004\",\"C0005\"],\"deniedConsentIds\":[]}}",
            ShadowLog.getLogsForTag("MainApplication").lastOrNull()?.msg,
        )
    }

    @Test
    fun closingThePreferenceCentreDropsAnUnsavedToggle() {
        val activity = stub.launchHome()
        val centre = preferenceCentreAfterTheBanner(activity)
        centre.findViewById<RecyclerView>(R.id.preferences_list).findViewWithTag<SwitchCompat>("C0003").performClick()
        centre.findViewById<View>(R.id.close_pc).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val sdk = OTPublishersHeadlessSDK(activity)
        assertEquals(0, sdk.getConsentStatusForGroupId("C0003"))
        // Both the stored status and the SDK's local value for C0003 read 0, so the unconfirmed
        // switch left no trace; the centre's fragment is gone as well.
        assertEquals(0, sdk.getPurposeConsentLocal("C0003"))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("OT_PREFERENCE_CENTER") == null)
    }
}
