package magazine

import android.os.Looper
import android.widget.TextView
import app.container.AppContainer
import app.model.SessionBundle
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The magazine home and an edition's page, from the replacement server's editions. */
@RunWith(RobolectricTestRunner::class)
class MagazineScreensTest {
    private val server = StubServer()

    @Before
    fun start() {
        System.setProperty("news.server.url", server.start())
        AppContainer.instance = null
    }

    @After
    fun stop() {
        System.clearProperty("news.server.url")
        try { server.shutdown() } catch (e: java.io.IOException) {}
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun magazineHomeListsTheEditionsAndAnEditionItsArticles() {
        AppContainer.appHelper.getInstance().sharedPrefs.setBooleanValue("SHOW_ONBOARD", true) // a returning reader
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openHomeMagazine(0)
        val home = { activity.supportFragmentManager.findFragmentByTag("MagazineHomeFragment") as MagazineHomeFragment? }
        waitFor { (home()?.contentAdapter?.itemCount ?: 0) >= 2 }
        assertEquals(setOf(8001L, 8002L), home()!!.contentAdapter!!.currentList.map { (it as SessionBundle).profile.id }.toSet())

        activity.openMagazineDetail(8002)
        val detail = { activity.supportFragmentManager.findFragmentByTag("MagazineDetailFragment") as MagazineDetailFragment? }
        waitFor { detail()?.relatedItems?.isNotEmpty() == true }
        assertEquals(setOf(1001L, 1003L, 1006L), detail()!!.relatedItems.toSet())
        assertEquals("Weekly edition, December 14",
            detail()!!.requireView().findViewById<TextView>(R.id.magazine_detail_title).text.toString())
    }
}
