/*
 * Starts the home screen and waits for the what's-new dialog to appear. A tap on Explore must
 * store, in AppSettings, the version DeviceInfo2 reports for the activity, and the dialog must
 * then leave. A second start with that version stored shows no dialog.
 */
package app.home

import app.background.AppSettings
import app.device.DeviceInfo2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class WhatsNewDialogFragmentTest {

    // The settings are read and written off the main looper.
    @get:Rule val stub = StubServerRule()

    @Test
    fun startShowsTheDialogUntilExploreRecordsTheVersion() {
        val activity = stub.launchHome()
        val dialog = stub.await {
            activity.supportFragmentManager.findFragmentByTag("WhatsNewDialogFragment") as WhatsNewDialogFragment?
        }
        assertNotNull(dialog)

        dialog!!.binding.btnExplore.performClick()
        // getLastSeenVersion is called under runBlocking inside the wait. The click's write may
        // land later, so the read repeats until it gives a value.
        val seen = stub.await { runBlocking { AppSettings(activity).getLastSeenVersion() } }
        assertEquals(DeviceInfo2.get(activity), seen)
        // Gives true only once the dialog is no longer added; null keeps the wait going.
        stub.await { if (dialog.isAdded) null else true }
        assertNull(activity.supportFragmentManager.findFragmentByTag("WhatsNewDialogFragment"))

        // With this version seen, the next start shows no dialog.
        val next = stub.launchHome()
        // The block never yields a value, so this call only gives the second start time to add a
        // dialog before the check.
        stub.await<Unit>(200) { null }
        assertNull(next.supportFragmentManager.findFragmentByTag("WhatsNewDialogFragment"))
    }
}
