package app.author.ui

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.container.AppContainer
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AuthorFragmentTest {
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

    @Test
    fun theAuthorPageListsTheAuthorsPostsUnderItsHeader() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openAuthor(501L, "/author/jane-carter", "jane-carter", null)
        fun rows(): List<ViewItem> {
            val page = activity.supportFragmentManager.findFragmentByTag("AuthorFragment") ?: return emptyList()
            val list = page.view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return emptyList()
            return (list.adapter as TermFeedAdapter).currentList
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (rows().none { it.viewType == 0 } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()

        val posts = JSONArray(File("stubs/server/data/posts.json").readText())
        val byAuthor = (0 until posts.length()).map { posts.getJSONObject(it) }
            .filter { p -> (0 until p.getJSONArray("authors").length()).any { p.getJSONArray("authors").getLong(it) == 501L } }
            .map { it.getLong("id") }
        val shown = rows()
        assertEquals(0, shown.first().viewType)
        assertEquals(byAuthor.sorted(), shown.filter { it.viewType == 1 || it.viewType == 2 }.map { it.item!!.post.id }.sorted())
    }
}
