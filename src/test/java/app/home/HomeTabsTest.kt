package app.home

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.container.AppContainer
import com.google.android.material.tabs.TabLayout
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

/** The home screen's news tabs, from the start, with the replacement server answering. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class HomeTabsTest {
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

    @Test
    fun tabWhoseTemplateIsTopShowsTheTopPosts() {
        val home = await { activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().firstOrNull()?.takeIf { !it.menuItems.isNullOrEmpty() } }
        val index = home.menuItems!!.indexOfFirst { it.template == "top" }
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        val top = await { home.pagerAdapter?.getCachedFragment(index) as TopNewsFragment? }

        // The server's top list opens with its newest post.
        val posts = JSONArray(File("stubs/server/data/posts.json").readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        val newest = posts.maxByOrNull { it.getLong("publishedAt") }!!.getString("title")
        val list = top.requireView().findViewById<RecyclerView>(R.id.list_news_top)
        await { newest.takeIf { texts(list).contains(it) } }
    }

    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun linkToTheNotificationPageShowsItsTab() {
        await { activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().firstOrNull() }
        assertTrue(activity.openDeepLink(android.net.Uri.parse("eetapp://braze/iam/notification_page"), false))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.navigation_notifications, activity.mBottomNavigationView.selectedItemId)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is notifications.NotificationsFragment)
    }
}
