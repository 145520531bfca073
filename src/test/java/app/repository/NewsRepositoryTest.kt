/*
 * Checks the content repository against the stub server's counts for post 1001. A signed-in
 * reader's like and share must each raise the totals and the reader's own marks. Leaving an opened
 * article must raise its read count and send the api/pw/c request with the post id.
 */
package app.repository

import app.container.AppContainer
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.social.RawPostCount
import com.lorlevex.news.server.json.social.RawPostCountResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class NewsRepositoryTest {

    @get:Rule val stub = StubServerRule()

    private val news get() = AppContainer.appHelper.getInstance().contentRepository

    /** The server's counts of post 1001 once [done] holds for them. */
    private fun countsOf1001(done: (RawPostCount) -> Boolean): RawPostCount? = stub.await {
        // getPostCounts is called again on each poll. A result that is not a Success, or has no
        // entry for the post, yields null and keeps the wait going.
        val result = runBlocking { news.getPostCounts(listOf(1001L)) }
        ((result as? Result.Success<*>)?.data as RawPostCountResponse?)?.rawPostCountList?.firstOrNull()?.takeIf(done)
    }

    @Test
    fun aLikeAndAShareOfTheSignedInReaderAreCounted() {
        stub.signIn("reader@example.com", "reader-pass-1")
        stub.awaitSignedIn()
        news.toggleLike(1001L)
        news.sharePost(1001L)
        // The totals and the reader's own like and share flags must all be 1. That holds only if
        // both calls reached the server for this account.
        val counts = countsOf1001 { it.likeCount == 1 && it.shareCount == 1 }!!
        assertEquals(1, counts.myLike)
        assertEquals(1, counts.myShare)
    }

    @Test
    fun leavingAnOpenedArticleSendsItsReadActivity() {
        val activity = stub.launchHome()
        // As search, bookmarks and links open it: with no referrer.
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        stub.shown(activity, "ArticleDetailFragment")
        // Only leaving the article sends its read activity, so the back press is what produces the
        // count and the beacon.
        activity.onBackPressedDispatcher.onBackPressed()
        assertNotNull(countsOf1001 { it.readCount == 1 })
        // The server records each request it received as a JSON object with path and query. The
        // first one on api/pw/c must name the post.
        val beacon = stub.server.received().first { it.get("path").asString == "api/pw/c" }
        assertEquals(true, beacon.get("query").asString.contains("postid=1001"))
    }
}
