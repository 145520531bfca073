package app.bookmarks

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.author.ui.TermFeedAdapter
import app.container.AppContainer
import app.download.LazyHolder
import app.repository.AuthRepository
import app.repository.BookmarkRepository
import app.signup.AuthenticationInput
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
class BookmarkFragmentTest {
    private val server = StubServer()

    @Before
    fun pointAtServer() {
        System.setProperty("news.server.url", server.start())
        AppContainer.instance = null
        // A fresh process: the account and bookmark repositories are made again on this container.
        AuthRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        LazyHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(BookmarkRepository.instance, null)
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

    private fun saved(activity: HomeActivity): List<Pair<Long, String?>>? =
        (activity.supportFragmentManager.findFragmentByTag("BookmarkFragment") as BookmarkFragment?)
            ?.takeIf { it.view != null }?.bookmarkAdapter?.currentList?.map { it.postId to it.title }

    @Test
    fun aPostSavedOnTheAuthorPageIsListedInSavedStories() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var answer: String? = "none yet"
        AuthRepository.getInstance().login(AuthenticationInput("reader@example.com", "reader-pass-1", "")).observeForever { answer = it }
        idleUntil { answer != "none yet" }
        assertEquals(null, answer)

        activity.openAuthor(502L, "/author/tom-reyes", "tom-reyes", null)
        val list = { activity.supportFragmentManager.findFragmentByTag("AuthorFragment")?.view?.findViewById<RecyclerView>(R.id.recycler_view) }
        idleUntil { list()?.findViewHolderForAdapterPosition(1) != null }
        val row = list()!!.findViewHolderForAdapterPosition(1)!!
        val post = (list()!!.adapter as TermFeedAdapter).currentList[1].item!!.post
        row.itemView.findViewById<View>(R.id.bookmark_icon).performClick()
        val saving = System.currentTimeMillis() + 1_000 // the save goes to the server before the list is opened
        idleUntil { System.currentTimeMillis() > saving }

        activity.openBookmarks()
        idleUntil { !saved(activity).isNullOrEmpty() }
        assertEquals(listOf(post.id to post.title), saved(activity))
    }
}
