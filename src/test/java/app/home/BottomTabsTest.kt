/*
 * Drives the home activity through the bottom navigation's video and fun items and checks what
 * each page shows against the stub server's JSON data files, read straight from disk. The helpers
 * build the expected lists: postsOf filters posts.json by a term id and orders them newest first,
 * and videoCategories finds the children of the term whose menu is video_menu. Each test launches
 * the home through the rule, taps an item, waits for the fragment in the container, and then
 * compares titles, a badge or the loaded URL.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.background.AppPreferences
import app.dortadex.TvShortsFragment
import app.player2.DortaDexFragment
import com.lorlevex.news.R
import com.lorlevex.news.features.NoWebViewApk
import com.lorlevex.news.features.home.HomeActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServerRule
import stubs.server.views
import java.io.File

/** The video and fun tabs of the bottom navigation, from the start, with the replacement server answering. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp", shadows = [NoWebViewApk::class], instrumentedPackages = ["androidx.webkit"])
class BottomTabsTest {
    @get:Rule val stub = StubServerRule(returningReader = true)

    /**
     * Reads a JSON array from the data folder, relative to the working directory, and unwraps it
     * into a list of objects. A missing file throws, which fails the test.
     */
    private fun data(name: String) = JSONArray(File("stubs/server/data/$name").readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    /** The server's posts filed under [termId], newest first. */
    private fun postsOf(termId: Long): List<JSONObject> = data("posts.json")
        .filter { p -> (0 until p.getJSONArray("terms").length()).any { p.getJSONArray("terms").getLong(it) == termId } }
        .sortedByDescending { it.getLong("publishedAt") }

    /** The video menu's categories: the children of the top category that names it. */
    private fun videoCategories(): List<Long> {
        val terms = data("terms.json")
        // first throws if no term has menu video_menu. optString yields an empty string for terms
        // without the key, so those terms never match.
        val top = terms.first { it.optString("menu") == "video_menu" }.getLong("termId")
        return terms.filter { it.getLong("parent") == top }.map { it.getLong("termId") }
    }

    private fun tap(activity: HomeActivity, itemId: Int) = activity.findViewById<View>(itemId).performClick()

    /**
     * Collects the text of the views whose id is in ids. A null view gives an empty list, and a
     * matching view that is not a TextView throws on the cast.
     */
    private fun titlesIn(view: View?, ids: Set<Int>): List<String> =
        view?.let { views(it).filter { v -> v.id in ids }.map { v -> (v as TextView).text.toString() } }.orEmpty()

    @Test
    fun videoTabListsTheVideoCategoryAndItsShortsPage() {
        val activity = stub.launchHome()
        // The tap comes only after the video menu items are non-empty. The cast to List<*>? lets a
        // null value count as not ready.
        stub.await { (activity.menuViewModel.videoMenuItems.value as List<*>?)?.isNotEmpty() }
        tap(activity, R.id.navigation_video)
        val video = stub.await { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? DortaDexFragment }!!

        val expected = postsOf(videoCategories().first()).map { it.getString("title") }
        assertTrue(expected.isNotEmpty())
        val list = stub.await { (video.getCurrentChild() as? CategoryFragment)?.view }
        // The block yields null while the count of shown titles differs from the expected count.
        // The full list is then compared in order: the first post's title view, then each news
        // row's title.
        assertEquals(expected, stub.await { titlesIn(list, setOf(R.id.first_post_title, R.id.news_title)).takeIf { it.size == expected.size } })

        // A swipe to the second page: the Shorts, the server's short videos.
        video.requireView().findViewById<ViewPager2>(R.id.outer_viewpager).currentItem = 1
        val shorts = stub.await { video.getCurrentChild() as? TvShortsFragment }!!
        val shortsTerm = data("terms.json").first { it.getString("name") == "Shorts" }.getLong("termId")
        val shortsTitles = postsOf(shortsTerm).map { it.getString("title") }
        assertTrue(shortsTitles.isNotEmpty())
        val feed = stub.await { shorts.getVerticalShortsFragment()?.binding?.recyclerView }!!
        assertEquals(shortsTitles.first(), stub.await { titlesIn(feed, setOf(R.id.tv_video_title)).firstOrNull() })
        // Beyond the first visible title, the adapter's whole list must equal the Shorts term's
        // posts, newest first, including rows that are not laid out.
        assertEquals(shortsTitles, (feed.adapter as androidx.recyclerview.widget.ListAdapter<*, *>).currentList.map { (it as com.lorlevex.news.server.json.golang.Post).title })
    }

    @Test
    fun aVideoPostNewerThanTheLastSeenBadgesTheVideoTab() {
        val newest = videoCategories().first().let { postsOf(it).first().getLong("publishedAt") }
        // Storing the newest video post's time minus one as the last seen date makes that post
        // newer than it. For example, a newest publishedAt of 1000 stores 999.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).prefs.edit().putLong("latest_dortadex_date", newest - 1).apply()
        val activity = stub.launchHome()
        // The == true turns a null result into false, so the assertion fails instead of throwing.
        assertTrue(stub.await { activity.mBottomNavigationView.getBadge(R.id.navigation_video) != null } == true)
    }

    @Test
    fun funTabShowsTheGamesPortal() {
        val activity = stub.launchHome()
        tap(activity, R.id.navigation_fun)
        val page = stub.await { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? WebNewsFragment }!!
        val loaded = stub.await { page.webView?.let { shadowOf(it).lastLoadedUrl } }
        // The loaded URL is also the assertion message, so a mismatch shows it. A null URL throws
        // on the !! first.
        assertTrue(loaded, loaded!!.startsWith("https://api.lorlevex.com/mkt_app/epochfun"))
    }
}
