/*
 * Opens article 1001 for a returning reader and leaves it. It then opens the reading history and
 * expects exactly one row for that post, with its title.
 */
package history

import app.db.factory.Item
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {
    @get:Rule val stub = StubServerRule(returningReader = true)

    @Test
    fun anArticleReadIsListedInTheReadingHistory() {
        val activity = stub.launchHome()
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        stub.shown(activity, "ArticleDetailFragment")
        activity.supportFragmentManager.popBackStackImmediate() // leaving the article records the read

        activity.openHistory()
        // takeIf returns null while the list is still empty, so the wait has nothing to return
        // yet. Rows of type 1 are left out before that check.
        val rows = stub.await {
            (stub.shown(activity, "HistoryFragment") as HistoryFragment).historyAdapter.currentList
                .map { it as Item }.filter { it.type != 1 }.takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf(1001L to "Leaders meet in Brussels to discuss trade"), rows?.map { it.postId to it.title })
    }
}
