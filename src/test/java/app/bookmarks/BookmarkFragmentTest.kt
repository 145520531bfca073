/*
 * Exercises saving a post against the stub server. The test signs in, bookmarks a post from an
 * author page, sees the post listed on the bookmarks screen, then removes it there and sees the
 * author row unsaved again. A last test leaves bookmarks opened from an outside link with the
 * toolbar's back button. The helpers read rows from the fragments' adapters, and the lambdas
 * passed to stub.await give null until their condition holds.
 */
package app.bookmarks

import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import app.author.ui.TermFeedAdapter
import app.repository.AuthRepository
import app.signup.AuthenticationInput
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
import stubs.server.views

@RunWith(RobolectricTestRunner::class)
class BookmarkFragmentTest {
    @get:Rule val stub = StubServerRule()

    private lateinit var activity: HomeActivity

    /**
     * Gives null while the bookmarks fragment is absent or has no view, so awaiting it waits for
     * the screen; otherwise it gives each row as post id and title, in list order.
     */
    private fun saved(): List<Pair<Long, String?>>? =
        (activity.supportFragmentManager.findFragmentByTag("BookmarkFragment") as BookmarkFragment?)
            ?.takeIf { it.view != null }?.bookmarkAdapter?.currentList?.map { it.postId to it.title }

    /**
     * Takes the holder at position 1, the row the helpers treat as the author page's first post;
     * the !! fails the test if await ends with null.
     */
    private fun authorRow() = stub.await {
        activity.supportFragmentManager.findFragmentByTag("AuthorFragment")?.view
            ?.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(1)
    }!!

    /** Whether the author page's first post shows as saved (its state from the local bookmarks table). */
    private fun authorRowSaved() = ((authorRow().bindingAdapter as TermFeedAdapter).currentList[1].item!!.postCount.isBookmarked)

    /** Signs in, opens an author page and taps its first post's bookmark icon; gives that post's id and title. */
    private fun saveOnAuthorPage(): Pair<Long, String?> {
        activity = stub.launchHome()
        // A sentinel other than null is needed because a successful login answers null, as
        // asserted below, so null could not show that an answer arrived.
        var answer: String? = "none yet"
        AuthRepository.getInstance().login(AuthenticationInput("reader@example.com", "reader-pass-1", "")).observeForever { answer = it }
        stub.await { (answer != "none yet").takeIf { it } }
        assertEquals(null, answer)
        activity.openAuthor(502L, "/author/tom-reyes", "tom-reyes", null)
        val post = (authorRow().bindingAdapter as TermFeedAdapter).currentList[1].item!!.post
        authorRow().itemView.findViewById<View>(R.id.bookmark_icon).performClick()
        // The saved state is awaited instead of read at once after the tap, so the check runs only
        // once the row shows it.
        stub.await { authorRowSaved().takeIf { it } }
        return post.id to post.title
    }

    @Test
    fun aPostSavedOnTheAuthorPageIsListedInSavedStories() {
        val post = saveOnAuthorPage()
        assertEquals(true, authorRowSaved())

        activity.openBookmarks()
        stub.await { saved()?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf(post), saved())
    }

    @Test
    fun removingASavedStoryTakesItsRowAwayAndUnsavesThePost() {
        saveOnAuthorPage()
        activity.openBookmarks()
        val row = stub.await {
            stub.shown(activity, "BookmarkFragment").view?.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(0)
        }!!
        row.itemView.findViewById<View>(R.id.bookmark_icon).performClick()
        stub.await { saved()?.takeIf { it.isEmpty() } }
        assertEquals(emptyList<Pair<Long, String?>>(), saved())

        // Going back to the author page requires its row to show the post unsaved once the
        // bookmark is gone.
        activity.supportFragmentManager.popBackStackImmediate()
        stub.await { (!authorRowSaved()).takeIf { it } }
        assertEquals(false, authorRowSaved())
    }

    @Test
    fun theToolbarsBackOnSavedStoriesFromItsLinkReturnsToTheHomeTabs() {
        // Starts home from an outside deep link to the bookmark path, so the bookmarks screen
        // opens from the link and not from a tap in the app.
        activity = stub.launchHome(stub.linkFromOutside("eetapp://www.newsportal.example/profile/bookmark"))
        val toolbar = stub.shown(activity, "BookmarkFragment").requireView().findViewById<View>(R.id.toolbar)
        // The toolbar's navigation button is taken as the first ImageButton among the toolbar's
        // views.
        stub.tap(views(toolbar).filterIsInstance<ImageButton>().first())
        assertNotNull(stub.await { activity.supportFragmentManager.findFragmentByTag("BookmarkFragment") == null })
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container)?.isVisible == true)
    }
}
