package app.home

import android.os.Looper
import app.background.AppSettings
import app.device.DeviceInfo2
import com.lorlevex.news.features.home.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WhatsNewDialogFragmentTest {

    /** Idles the main looper until [done] holds; the settings are read and written off it. */
    private fun <T> awaitMain(done: () -> T?): T? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun startShowsTheDialogUntilExploreRecordsTheVersion() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val dialog = awaitMain {
            activity.supportFragmentManager.findFragmentByTag("WhatsNewDialogFragment") as WhatsNewDialogFragment?
        }
        assertNotNull(dialog)

        dialog!!.binding.btnExplore.performClick()
        val seen = awaitMain { runBlocking { AppSettings(activity).getLastSeenVersion() } }
        assertEquals(DeviceInfo2.get(activity), seen)
        awaitMain { if (dialog.isAdded) null else true }
        assertNull(activity.supportFragmentManager.findFragmentByTag("WhatsNewDialogFragment"))

        // With this version seen, the next start shows no dialog.
        val next = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertNull(next.supportFragmentManager.findFragmentByTag("WhatsNewDialogFragment"))
    }
}
