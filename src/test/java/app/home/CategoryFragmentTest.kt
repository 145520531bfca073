package app.home

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.container.AppContainer
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer
import java.io.File

/** The home screen's category tabs, from the start, with the replacement server answering. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class CategoryFragmentTest {
    private val server = StubServer()
    private lateinit var activity: HomeActivity

    @Before
    fun start() {
        System.setProperty("news.server.url", server.start())
        AppContainer.instance = null // a fresh process builds its container on this application
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        System.clearProperty("news.server.url")
        try { server.shutdown() } catch (e: java.io.IOException) {}
    }

    private fun <T> await(done: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("the screen did not get there in time")
    }

    private fun firstTab(): CategoryFragment = await {
        activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().firstOrNull()
            ?.pagerAdapter?.getCachedFragment(0) as CategoryFragment?
    }

    /** The titles the tab's list shows, row by row. */
    private fun shownTitles(tab: CategoryFragment): List<String> {
        val list = tab.requireView().findViewById<RecyclerView>(R.id.list_category)
        return (0 until list.childCount).mapNotNull {
            val row = list.getChildAt(it)
            (row.findViewById<TextView>(R.id.first_post_title) ?: row.findViewById(R.id.news_title))?.text?.toString()
        }
    }

    /** The server's posts of the first top section (or its subsections), newest first. */
    private fun postsOfFirstSection(): List<JSONObject> {
        val terms = JSONArray(File("stubs/server/data/terms.json").readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        val section = terms.first { it.getString("taxonomy") == "category" && it.getLong("parent") == 0L }.getLong("termId")
        val filed = setOf(section) + terms.filter { it.getLong("parent") == section }.map { it.getLong("termId") }
        val posts = JSONArray(File("stubs/server/data/posts.json").readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        return posts.filter { p -> (0 until p.getJSONArray("terms").length()).any { p.getJSONArray("terms").getLong(it) in filed } }
            .sortedByDescending { it.getLong("publishedAt") }
    }

    @Test
    fun firstTabListsTheServersPostsOfItsSection() {
        val expected = postsOfFirstSection().map { it.getString("title") }
        assertTrue(expected.isNotEmpty())
        val tab = firstTab()
        assertEquals(expected, await { shownTitles(tab).takeIf { it.size == expected.size } })
    }

    @Test
    fun pullToRefreshLoadsTheTabAgain() {
        val expected = postsOfFirstSection().map { it.getString("title") }
        val tab = firstTab()
        await { shownTitles(tab).takeIf { it.size == expected.size } }

        val swipe = tab.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        swipe.isRefreshing = true
        HomeFeedRefreshListener(tab).onRefresh() // what the layout calls when the list is pulled down
        assertTrue(tab.viewModel.posts.isEmpty())
        await { tab.takeIf { !swipe.isRefreshing } }
        assertEquals(expected, await { shownTitles(tab).takeIf { it.size == expected.size } })
    }
}
