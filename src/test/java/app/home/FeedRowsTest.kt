package app.home

import androidx.recyclerview.widget.RecyclerView
import app.category.PostAdapter
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServerRule
import java.io.File

/** The category feed's ad rows, on a server whose ads settings give free readers a banner. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class FeedRowsTest {
    /** Free readers get a banner before every second post from the second on; paid readers none. */
    @get:Rule val stub = StubServerRule(returningReader = true) { data ->
        val sections = JSONObject(File(data, "sections.json").readText())
        val banner = JSONObject().put("adsUnid", "/news/category").put("format", "banner")
        sections.getJSONObject("eet_app_ads_settings_v2").getJSONObject("meta")
            .put("freeUser", JSONObject().put("noAds", false).put("category",
                JSONObject().put("adsUnids", JSONArray().put(banner)).put("start", 1).put("interval", 2).put("repeat", true)))
            .put("paidUser", JSONObject().put("noAds", true))
        File(data, "sections.json").writeText(sections.toString())
    }

    private fun home(activity: HomeActivity) = stub.await {
        activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().firstOrNull()?.takeIf { !it.menuItems.isNullOrEmpty() }
    }!!

    private fun rowsOfFirstTab(activity: HomeActivity): PostAdapter {
        val tab = stub.await { home(activity).pagerAdapter?.getCachedFragment(0) as CategoryFragment? }!!
        return stub.await { tab.view?.findViewById<RecyclerView>(R.id.list_category)?.adapter as PostAdapter? }!!
    }

    @Test
    fun aFreeReadersFeedHasAdRowsAndAPaidReadersNone() {
        val free = rowsOfFirstTab(stub.launchHome())
        val freeRows = stub.await { free.currentList.takeIf { rows -> rows.any { it.type == 96 } } }!!
        assertEquals(1, freeRows.indexOfFirst { it.type == 96 })

        // The subscriber signs in: the subscription the server holds for them makes them a paid reader.
        val paid = rowsOfFirstTab(stub.signIn("subscriber@example.com", "subscriber-pass-1").first)
        // Its verification with the server and the store's merge take a few seconds.
        val paidRows = stub.await(30_000) { paid.currentList.takeIf { rows -> rows.size > 1 && rows.none { it.type == 96 } } }
        assertEquals(freeRows.filter { it.type != 96 }.map { it.item.post.id }, paidRows!!.map { it.item.post.id })
    }
}
