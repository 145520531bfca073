package app.bookmarks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.author.ui.TermFeedAdapter
import app.repository.AuthRepository
import app.signup.AuthenticationInput
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class BookmarkFragmentTest {
    @get:Rule val stub = StubServerRule()

    private fun saved(activity: HomeActivity): List<Pair<Long, String?>>? =
        (activity.supportFragmentManager.findFragmentByTag("BookmarkFragment") as BookmarkFragment?)
            ?.takeIf { it.view != null }?.bookmarkAdapter?.currentList?.map { it.postId to it.title }

    @Test
    fun aPostSavedOnTheAuthorPageIsListedInSavedStories() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var answer: String? = "none yet"
        AuthRepository.getInstance().login(AuthenticationInput("reader@example.com", "reader-pass-1", "")).observeForever { answer = it }
        stub.await { answer != "none yet" }
        assertEquals(null, answer)

        activity.openAuthor(502L, "/author/tom-reyes", "tom-reyes", null)
        val list = { activity.supportFragmentManager.findFragmentByTag("AuthorFragment")?.view?.findViewById<RecyclerView>(R.id.recycler_view) }
        stub.await { list()?.findViewHolderForAdapterPosition(1) != null }
        val row = list()!!.findViewHolderForAdapterPosition(1)!!
        val post = (list()!!.adapter as TermFeedAdapter).currentList[1].item!!.post
        row.itemView.findViewById<View>(R.id.bookmark_icon).performClick()
        stub.await<Unit>(1_000) { null } // the save goes to the server before the list is opened

        activity.openBookmarks()
        stub.await { !saved(activity).isNullOrEmpty() }
        assertEquals(listOf(post.id to post.title), saved(activity))
    }
}
