package com.lorlevex.news.features.home

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class HomeActivityConsentTest {

    @get:Rule val stub = StubServerRule()

    private fun consentDialogs(activity: HomeActivity) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .filter { it.isShowing && shadowOf(it).title.toString() == activity.getString(R.string.ot_pc_title) }

    @Test
    fun theConsentBannerShowsAtStartUntilTheReaderHasChosen() {
        val first = stub.launchHome()
        shadowOf(Looper.getMainLooper()).idle()
        val banner = consentDialogs(first).single()
        banner.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sdk = OTPublishersHeadlessSDK(first)
        assertEquals(0, sdk.getConsentStatusForGroupId("C0002"))

        // The choice is kept: the next start shows no banner.
        val second = stub.launchHome()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(consentDialogs(second).isEmpty())
    }
}
