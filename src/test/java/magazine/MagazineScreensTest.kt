/*
 * Opens the magazine home against the stub server, waits for at least two editions and compares
 * their ids, then opens one edition and checks its related article ids and title. The fragments
 * are looked up by tag on each call, through lambdas, because they are added asynchronously.
 */
package magazine

import android.widget.TextView
import app.model.SessionBundle
import com.lorlevex.news.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

/** The magazine home and an edition's page, from the replacement server's editions. */
@RunWith(RobolectricTestRunner::class)
class MagazineScreensTest {
    @get:Rule val stub = StubServerRule(returningReader = true)

    @Test
    fun magazineHomeListsTheEditionsAndAnEditionItsArticles() {
        val activity = stub.launchHome()
        activity.openHomeMagazine(0)
        val home = { activity.supportFragmentManager.findFragmentByTag("MagazineHomeFragment") as MagazineHomeFragment? }
        // ?: 0 keeps the wait going while the fragment or its adapter is not there yet.
        stub.await { (home()?.contentAdapter?.itemCount ?: 0) >= 2 }
        // Comparing sets ignores the order the adapter holds them in.
        assertEquals(setOf(8001L, 8002L), home()!!.contentAdapter!!.currentList.map { (it as SessionBundle).profile.id }.toSet())

        activity.openMagazineDetail(8002)
        val detail = { activity.supportFragmentManager.findFragmentByTag("MagazineDetailFragment") as MagazineDetailFragment? }
        stub.await { detail()?.relatedItems?.isNotEmpty() == true }
        assertEquals(setOf(1001L, 1003L, 1006L), detail()!!.relatedItems.toSet())
        assertEquals("Weekly edition, December 14",
            detail()!!.requireView().findViewById<TextView>(R.id.magazine_detail_title).text.toString())
    }
}
