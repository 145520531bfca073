/*
 * Robolectric tests of the home screen's search against the stub server. Each test launches home,
 * opens search with a query and then checks the result page: the child page whose
 * "extra_search_type" argument is 0 is looked up again on every poll, because the search fragment
 * and its pages appear asynchronously. The tests cover matching post ids, the empty-state message,
 * and system back removing the search and showing the home container again.
 */
package app.search

import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    // A returning reader: onboarding is behind them.
    @get:Rule val stub = StubServerRule(returningReader = true)

    /**
     * Returns null until the "SearchFragment" tag is added or its page exists, so callers can keep
     * polling. Bundle.getInt returns 0 for a missing key, so a SearchFragment2 whose arguments
     * lack "extra_search_type" also matches. Null arguments never match, because null != 0.
     */
    private fun articlePage(activity: HomeActivity): SearchFragment2? {
        val search = activity.supportFragmentManager.findFragmentByTag("SearchFragment") ?: return null
        return search.childFragmentManager.fragments.filterIsInstance<SearchFragment2>()
            .firstOrNull { it.arguments?.getInt("extra_search_type") == 0 }
    }

    /**
     * Casts the adapter to SearchResultsAdapter and every row to SearchedItem, so any other row
     * type fails the test with a cast error. A missing page, view or list gives an empty list.
     */
    private fun shownPostIds(page: SearchFragment2?): List<Long> =
        page?.view?.findViewById<RecyclerView>(R.id.category_list)?.let { list ->
            (0 until (list.adapter?.itemCount ?: 0)).map { ((list.adapter as SearchResultsAdapter).currentList[it] as SearchedItem).post.id }
        } ?: emptyList()

    @Test
    fun aQueryListsTheServersMatchingArticles() {
        val activity = stub.launchHome()
        activity.openSearch("trade")
        stub.await { shownPostIds(articlePage(activity)).isNotEmpty() }
        // Sorting makes the check independent of the order the results come in: "trade" must match
        // exactly posts 1001 and 1004.
        assertEquals(listOf(1001L, 1004L), shownPostIds(articlePage(activity)).sorted())
    }

    @Test
    fun aQueryNothingMatchesShowsTheEmptyMessage() {
        val activity = stub.launchHome()
        activity.openSearch("zeppelin")
        // The lambda looks the view up afresh on each call, so it finds the message once the page
        // has been created.
        val empty = { articlePage(activity)?.view?.findViewById<android.view.View>(R.id.emptyText) }
        stub.await { empty()?.visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.VISIBLE, empty()!!.visibility)
        assertEquals(emptyList<Long>(), shownPostIds(articlePage(activity)))
    }

    @Test
    fun theSystemBackClosesTheSearchAndShowsTheHomeTabs() {
        val activity = stub.launchHome()
        activity.openSearch("trade")
        stub.shown(activity, "SearchFragment")
        activity.onBackPressedDispatcher.onBackPressed()
        assertNotNull(stub.await { activity.supportFragmentManager.findFragmentByTag("SearchFragment") == null })
        // Back must also leave the fragment in fragment_container visible, not just remove the
        // search.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container)?.isVisible == true)
    }
}
