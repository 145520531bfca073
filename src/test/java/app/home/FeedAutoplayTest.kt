package app.home

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.container.AppContainer
import app.player2.PlayerViewModel
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServerRule
import java.io.File
import java.time.Duration

/** Feed video autoplay on the home's top tab, whose list has a block of video posts under its top story. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class FeedAutoplayTest {
    /** The video post has a teaser, which a feed row plays muted in place of the whole video. */
    @get:Rule val stub = StubServerRule(returningReader = true) { data ->
        val posts = JSONArray(File(data, "posts.json").readText())
        (0 until posts.length()).map { posts.getJSONObject(it) }.first { it.has("video") }.put("teaser", "/video/teaser.mp4")
        File(data, "posts.json").writeText(posts.toString())
        val sections = JSONObject(File(data, "sections.json").readText())
        val top = sections.getJSONObject("eet_top_posts_list").getJSONArray("sections")
        val videos = JSONObject().put("type", "home_news_block").put("title", "Watch").put("fill", JSONObject().put("video", true).put("count", 1))
        sections.getJSONObject("eet_top_posts_list").put("sections", JSONArray().put(top.get(0)).put(videos).apply { for (i in 1 until top.length()) put(top.get(i)) })
        File(data, "sections.json").writeText(sections.toString())
    }

    /** Starts the home, opens its top tab and waits for the tab's first video row on screen. */
    private fun videoRowOfTheTopTab(): Triple<HomeActivity, TopNewsFragment, NewsItemViewHolder> {
        val activity = stub.launchHome()
        val home = stub.await { activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().firstOrNull()?.takeIf { !it.menuItems.isNullOrEmpty() } }!!
        val index = home.menuItems!!.indexOfFirst { it.template == "top" }
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        val top = stub.await { home.pagerAdapter?.getCachedFragment(index) as TopNewsFragment? }!!
        val list = stub.await { top.view?.findViewById<RecyclerView>(R.id.list_news_top) }!!
        val row = stub.await { (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.firstOrNull { it is NewsItemViewHolder } as NewsItemViewHolder? }!!
        return Triple(activity, top, row)
    }

    /** The reader chose "Wi-Fi only" for feed videos (the settings screen's call); the phone is on Wi-Fi. */
    @Test
    fun theTopTabsVideoRowPlaysItsTeaserInTheActivitysPlayer() {
        AppContainer.appHelper.getInstance().playbackSettings.setPlaybackSetting(2)
        val (activity, top, row) = videoRowOfTheTopTab()

        val player = ViewModelProvider(activity)[PlayerViewModel::class.java]
        assertEquals(row.post.id, stub.await { player.post?.id })
        assertEquals(row.post.trailerVideoUrl, player.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(row.absoluteAdapterPosition, top.newsTopAdapter.playingPosition)
    }

    /** "Wi-Fi only" on a cellular connection: the video row shows its thumbnail and nothing plays. */
    @Test
    fun wifiOnlyPlaysNothingOnACellularConnection() {
        AppContainer.appHelper.getInstance().playbackSettings.setPlaybackSetting(2)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val cellular = ShadowNetworkCapabilities.newInstance()
        shadowOf(cellular).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, cellular)
        val (activity, _, row) = videoRowOfTheTopTab()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // autoplay picks its row a second after the rows show
        assertNull(ViewModelProvider(activity)[PlayerViewModel::class.java].post)
        assertEquals(View.VISIBLE, row.thumbnailView.visibility)
    }
}
