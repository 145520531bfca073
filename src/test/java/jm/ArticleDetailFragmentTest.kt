/*
 * Drives the home activity's article screen against the server rule's data for a returning reader.
 * Each test opens a post with openPostDetail, waits on the ArticleDetailFragment found by tag, and
 * then works its buttons, list or rules. Lookups are wrapped in lambdas and re-run inside
 * stub.await, since fragments and views appear later and can be replaced. Tests that sign in start
 * the login and wait on awaitSignedIn before reading anything that depends on the account.
 */
package jm

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import app.account.NewslettersFragment
import app.article.CommentFragment
import app.container.AppContainer
import app.repository.AccountRepository
import app.signup.AuthenticationInput
import com.lorlevex.news.R
import app.feed.PlayablePost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.lorlevex.news.features.home.HomeActivity
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule
import stubs.server.texts

@RunWith(RobolectricTestRunner::class)
class ArticleDetailFragmentTest {
    // A returning reader: onboarding is behind them.
    @get:Rule val stub = StubServerRule(returningReader = true)

    @Test
    fun openPostDetailShowsThePostsTitleAndText() {
        val activity = stub.launchHome()
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        // Returns an empty list until the fragment and its view exist, so the wait below can poll
        // it from the start.
        val shown = { activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")?.view?.let(::texts).orEmpty() }
        stub.await { shown().any { it.contains("The talks are expected to last two days.") } }
        assertTrue(shown().contains("Leaders meet in Brussels to discuss trade"))
        assertTrue(shown().any { it.contains("The talks are expected to last two days.") })
    }

    @Test
    fun signedOutReaderPastTheFreeMeterIsAskedToSignIn() {
        // The server's rules give a signed-out reader three free articles; the fourth asks for a sign-in.
        val activity = stub.launchHome()
        val manager = activity.supportFragmentManager
        // For the free articles, each must load without a sign-in prompt. Popping the back stack
        // leaves the article before the next one opens.
        for (postId in listOf(1001L, 1002L, 1003L)) {
            activity.openPostDetail(postId, false, false, null, null, false, emptyList())
            // The page's rules have run once the article is marked loaded.
            stub.await { (manager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment)?.articleLoaded == true }
            // A short wait that is expected to run out: it gives a late prompt time to appear, so
            // the next line can catch it.
            stub.await(1_000) { manager.findFragmentByTag("LoginFragment") != null }
            assertTrue(manager.findFragmentByTag("LoginFragment") == null)
            manager.popBackStackImmediate()
        }
        activity.openPostDetail(1004L, false, false, null, null, false, emptyList())
        // Post 1004 is the first past the meter, so here the prompt must appear.
        stub.await { manager.findFragmentByTag("LoginFragment") != null }
        assertTrue(manager.findFragmentByTag("LoginFragment") != null)
    }

    @Test
    fun savingTheArticleStoresItInTheReadersBookmarks() {
        val activity = stub.launchHome()
        val container = AppContainer.appHelper.getInstance()
        // The empty observer keeps the returned LiveData observed; awaitSignedIn then waits until
        // the account is signed in.
        AccountRepository.getInstance().login(AuthenticationInput("reader@example.com", "reader-pass-1", "")).observeForever { }
        stub.awaitSignedIn()
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        val article = { activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")?.view }
        stub.await { article()?.let(::texts).orEmpty().contains("Leaders meet in Brussels to discuss trade") }

        // Taps the bookmark button, then asks the server for the account's saved posts through the
        // app's own web service until 1001 shows up.
        article()!!.findViewById<View>(R.id.news_bookmark_layout).performClick()
        // The account's url field is what the bookmark list call takes as its token.
        val token = container.profileManager.currentAccount.url!!
        val saved = { container.eetWebService.getBookMarkPostList("www.newsportal.example", token, 0, 10).execute().body()
            ?.bookMarkItems.orEmpty().map { it.postId } }
        stub.await { saved().isNotEmpty() }
        assertEquals(listOf(1001L), saved())
    }

    @Test
    fun shareSendsThePostsTitleAndLinkToTheChooser() {
        val activity = stub.launchHome()
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        val article = { activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")?.view }
        stub.await { article()?.let(::texts).orEmpty().contains("Leaders meet in Brussels to discuss trade") }

        // The share tap starts a chooser whose inner intent carries the text.
        article()!!.findViewById<View>(R.id.news_shared_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        assertTrue(text, text.contains("Leaders meet in Brussels to discuss trade"))
        // The link may name the host with or without the hyphen, and it must be followed by a
        // query string.
        assertTrue(text, Regex("\\bhttps://www\\.news-?portal\\.example/article/1001\\?").containsMatchIn(text))
    }

    @Test
    fun postsSharingTheArticlesTopicsAreListedBelowIt() {
        val activity = stub.launchHome()
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        val rows = { (activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment)
            ?.contentAdapter?.currentList.orEmpty().filterIsInstance<PlayablePost>().map { it.title } }
        // Waits for one related post. It then checks that both expected titles are present and
        // that a post without the article's topics is not.
        stub.await { "Typhoon season ends early in Asia" in rows() }
        assertTrue(rows().toString(), rows().containsAll(listOf("Typhoon season ends early in Asia", "Markets rally as inflation cools")))
        assertFalse(rows().toString(), "Small businesses bet on local trade" in rows())

        // A tap on a related post opens that article.
        val manager = activity.supportFragmentManager
        val fragment = manager.findFragmentByTag("ArticleDetailFragment") as ArticleDetailFragment
        val index = fragment.contentAdapter!!.currentList.indexOfFirst { (it as? PlayablePost)?.title == "Typhoon season ends early in Asia" }
        // A row far down the list has no view holder until it is scrolled to and laid out, which
        // the idle below completes. Before that, findViewHolderForAdapterPosition gives null.
        fragment.mRecyclerViewContainer.scrollToPosition(index)
        shadowOf(Looper.getMainLooper()).idle()
        fragment.mRecyclerViewContainer.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // The wait ends once the fragment under the article tag shows post 1002.
        stub.await { (manager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment)?.articleId == 1002L }
        assertEquals(1002L, (manager.findFragmentByTag("ArticleDetailFragment") as ArticleDetailFragment).articleId)
    }

    /** The comment page loads without full access for a signed-out reader, and with it once the reader signs in. */
    @Test
    fun commentsOpenTheArticlesCommentPageFollowingTheReadersAccess() {
        val comments = openComments(stub.launchHome())
        stub.await { comments()?.webView?.let { shadowOf(it).lastLoadedUrl } != null }
        val url = shadowOf(comments()!!.webView).lastLoadedUrl
        // While signed out, the page URL names post 1001, carries the article link in its url
        // parameter and asks without full access.
        assertTrue(url, url.contains("url_id=1001"))
        assertTrue(url, Uri.parse(url).getQueryParameter("url")!!.matches(Regex("https://www\\.news-?portal\\.example/article/1001")))
        assertTrue(url, url.contains("is_full_access=0"))

        AccountRepository.getInstance().login(AuthenticationInput("reader@example.com", "reader-pass-1", "")).observeForever { }
        // After sign-in the page reloads without being reopened. The wait lasts until a loaded URL
        // asks for full access.
        assertTrue(stub.await { shadowOf(comments()!!.webView).lastLoadedUrl.takeIf { it.contains("is_full_access=1") } } != null)
    }

    /** Opens post 1001 and taps its comments' button; gives the comment page as it is at each call. */
    private fun openComments(activity: HomeActivity): () -> CommentFragment? {
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        // The lambdas find the fragments again at each call, so callers see a comment page that
        // was created or replaced later.
        val article = { activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment }
        stub.await { article()?.view?.let(::texts).orEmpty().contains("Leaders meet in Brussels to discuss trade") }
        stub.tap(article()!!.requireView().findViewById<View>(R.id.news_read_layout))
        // The comments button places the comment page in the article's own child container, which
        // is where this lambda looks for it.
        return { article()!!.childFragmentManager.findFragmentById(R.id.fragment_container_comment) as? CommentFragment }
    }

    /** A reader just signed up (e-mail not confirmed yet) sees the comments' button, which opens newsletter management. */
    @Test
    fun theCommentsButtonOfAnUnconfirmedReaderOpensNewsletterManagement() {
        val (activity, _) = stub.signUp("new.reader@example.com", "new-pass-1")
        // The block gives null, not false, while the sign-up screen is still there, so the wait
        // continues until that screen closes.
        stub.await { if (activity.supportFragmentManager.findFragmentByTag("SignUpFragment") == null) true else null }
        AccountRepository.getInstance().login(AuthenticationInput("new.reader@example.com", "new-pass-1", "")).observeForever { }
        stub.awaitSignedIn()

        val comments = openComments(activity)
        // The page loaded with the reader's token: the button was set up for the signed-in reader.
        val signedIn = { c: CommentFragment -> !Uri.parse(c.webView?.let { shadowOf(it).lastLoadedUrl } ?: "").getQueryParameter("token").isNullOrEmpty() }
        // Waits for a signed-in page whose add button is visible and has a click listener, so the
        // click below is not lost.
        val button = stub.await { comments()?.takeIf(signedIn)?.addCommentButton?.takeIf { it.visibility == View.VISIBLE && it.hasOnClickListeners() } }!!
        button.performClick()
        // Its newsletters listed: no answer of this page is left to arrive in the next test.
        assertTrue(stub.await { (activity.supportFragmentManager.findFragmentByTag("NewslettersFragment") as? NewslettersFragment)?.takeIf { it.view != null && it.newsLettersAdapter.itemCount > 0 } } != null)
    }

    @Test
    fun signedInReaderWithoutAccessPastTheMemberMeterGetsTheOffer() {
        // The server's rules give a signed-in reader without a subscription five articles; the sixth shows the offer.
        val activity = stub.launchHome()
        val manager = activity.supportFragmentManager
        AccountRepository.getInstance().login(AuthenticationInput("reader@example.com", "reader-pass-1", "")).observeForever { }
        stub.awaitSignedIn()
        // Five articles, 1001 to 1005, fall within the member allowance; none of them may show the
        // offer fragment.
        for (postId in 1001L..1005L) {
            activity.openPostDetail(postId, false, false, null, null, false, emptyList())
            stub.await { (manager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment)?.articleLoaded == true }
            // The same bounded wait as in the sign-in test, this time for the offer's tag.
            stub.await(1_000) { manager.findFragmentByTag("fragment_pipa_template") != null }
            assertTrue(manager.findFragmentByTag("fragment_pipa_template") == null)
            manager.popBackStackImmediate()
        }
        activity.openPostDetail(1006L, false, false, null, null, false, emptyList())
        stub.await { (manager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment)?.articleLoaded == true }
        // While the header's video frame shows, offers wait 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        // 31 s of main-looper time is just past that wait, so the offer fragment must be in place
        // by now.
        assertTrue(manager.findFragmentByTag("fragment_pipa_template") != null)
    }
}
