package app.player2

import androidx.lifecycle.ViewModelProvider
import app.container.AppContainer
import app.repository.BookmarkRepository
import com.lorlevex.news.server.json.golang.Post
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PlayerViewModelTest {
    @get:Rule val stub = StubServerRule()

    /**
     * A feed's video row plays its post in the activity's one player (a category row's call), and
     * the row that goes off screen keeps its place: the position is stored with the reader's
     * bookmarks, where the post's next opening reads it.
     */
    @Test
    fun feedRowPlaysInTheActivitysPlayerAndKeepsItsPlaceOnLeaving() {
        val activity = stub.launchHome()
        val container = AppContainer.appHelper.getInstance()
        var post: Post? = null
        thread { post = container.golangService.getPostMetas(1006L, null, null, null).execute().body() }.join()

        val model = ViewModelProvider(activity)[PlayerViewModel::class.java]
        PlayerViewModel.showCategoryPost(model, post, false)
        val player = model.player!!
        assertSame(player, ViewModelProvider(activity)[PlayerViewModel::class.java].player)
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/video/1006.mp4"))

        player.seekTo(65_000)
        model.savePosition()
        val repository = BookmarkRepository.instance.get(activity)
        val account = repository.session.currentAccount.updatedAt
        val stored = stub.await {
            var position: Long? = null
            thread { position = repository.bookmarkDao.findAuthor(account, 1006L)?.videoPosition }.join()
            position?.takeIf { it == 65_000L }
        }
        assertEquals(65_000L, stored)
    }
}
