package app.home

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.category.PostAdapter
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServerRule
import java.io.File
import java.time.Duration

/** The category feed's ad rows and video rows, on a server whose ads settings give free readers a banner. */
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
        val free = rowsOfFirstTab(Robolectric.buildActivity(HomeActivity::class.java).setup().get())
        val freeRows = stub.await { free.currentList.takeIf { rows -> rows.any { it.type == 96 } } }!!
        assertEquals(1, freeRows.indexOfFirst { it.type == 96 })

        // The subscriber signs in: the subscription the server holds for them makes them a paid reader.
        val paid = rowsOfFirstTab(stub.signIn("subscriber@example.com", "subscriber-pass-1").first)
        val paidRows = stub.await { paid.currentList.takeIf { rows -> rows.size > 1 && rows.none { it.type == 96 } } }
        assertEquals(freeRows.filter { it.type != 96 }.map { it.item.post.id }, paidRows!!.map { it.item.post.id })
    }

    @Test
    fun aVideoPostsRowPlaysItsVideoInTheFeedPlayer() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val home = home(activity)
        // The server's one video post is filed under Science.
        val index = home.menuItems!!.indexOfFirst { it.name == "Science" }
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        val tab = stub.await { home.pagerAdapter?.getCachedFragment(index) as CategoryFragment? }!!
        val list = stub.await { tab.view?.findViewById<RecyclerView>(R.id.list_category) }!!

        // The list's first autoplay pass runs a second after its first row shows.
        val row = stub.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<app.ui.videoplayer.VideoViewHolder>().firstOrNull { it.playerView.player != null }
        }
        assertNotNull("no video row got the feed player", row)
        assertEquals(1006L, row!!.post.id)
        assertSame(tab.playerViewModel!!.player, row.playerView.player)
        assertEquals("/video/1006.mp4", row.playerView.player!!.currentMediaItem!!.localConfiguration!!.uri.path)
    }
}
