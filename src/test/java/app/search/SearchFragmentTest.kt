package app.search

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.container.AppContainer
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

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    private val server = StubServer()

    @Before
    fun pointAtServer() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        System.setProperty("news.server.url", server.start())
        AppContainer.instance = null
    }

    @After
    fun stopServer() {
        System.clearProperty("news.server.url")
        try { server.shutdown() } catch (e: java.io.IOException) {}
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun articlePage(activity: HomeActivity): SearchFragment2? {
        val search = activity.supportFragmentManager.findFragmentByTag("SearchFragment") ?: return null
        return search.childFragmentManager.fragments.filterIsInstance<SearchFragment2>()
            .firstOrNull { it.arguments?.getInt("extra_search_type") == 0 }
    }

    private fun shownPostIds(page: SearchFragment2?): List<Long> =
        page?.view?.findViewById<RecyclerView>(R.id.category_list)?.let { list ->
            (0 until (list.adapter?.itemCount ?: 0)).map { ((list.adapter as SearchResultsAdapter).currentList[it] as SearchedItem).post.id }
        } ?: emptyList()

    @Test
    fun aQueryListsTheServersMatchingArticles() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openSearch("trade")
        idleUntil { shownPostIds(articlePage(activity)).isNotEmpty() }
        assertEquals(listOf(1001L, 1004L), shownPostIds(articlePage(activity)).sorted())
    }
}
