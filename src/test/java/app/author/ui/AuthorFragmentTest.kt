/*
 * Opens the author page for author 501 on the stub server. It checks that the list starts with a
 * viewType 0 row and holds exactly that author's posts, as listed in the stub's posts.json.
 */
package app.author.ui

import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AuthorFragmentTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun theAuthorPageListsTheAuthorsPostsUnderItsHeader() {
        val activity = stub.launchHome()
        activity.openAuthor(501L, "/author/jane-carter", "jane-carter", null)
        // Returns an empty list until the fragment and its recycler exist, so await can poll
        // before the page appears.
        fun rows(): List<ViewItem> {
            val page = activity.supportFragmentManager.findFragmentByTag("AuthorFragment") ?: return emptyList()
            val list = page.view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return emptyList()
            return (list.adapter as TermFeedAdapter).currentList
        }
        // Waits until a viewType 0 row, the header, is listed.
        stub.await { rows().any { it.viewType == 0 } }

        val posts = JSONArray(File("stubs/server/data/posts.json").readText())
        // A post counts when any entry in its authors array equals 501.
        val byAuthor = (0 until posts.length()).map { posts.getJSONObject(it) }
            .filter { p -> (0 until p.getJSONArray("authors").length()).any { p.getJSONArray("authors").getLong(it) == 501L } }
            .map { it.getLong("id") }
        val shown = rows()
        assertEquals(0, shown.first().viewType)
        // Rows of viewType 1 and 2 carry posts. Both id lists are sorted, so the order on screen
        // does not matter.
        assertEquals(byAuthor.sorted(), shown.filter { it.viewType == 1 || it.viewType == 2 }.map { it.item!!.post.id }.sorted())
    }
}
