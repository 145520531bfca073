package jm

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.article.CommentFragment
import app.background.AppPreferences
import app.container.AppContainer
import app.repository.AccountRepository
import app.repository.BookmarkRepository
import app.signup.AuthenticationInput
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.After
import app.feed.PlayablePost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class ArticleDetailFragmentTest {
    private val server = StubServer()

    @Before
    fun pointAtServer() {
        System.setProperty("news.server.url", server.start())
        // A fresh process: its container and its preferences (where the paywall meters count) are new.
        AppContainer.instance = null
        AppPreferences.instance = null
        // ...and so is its bookmark store, which keeps the container's services it was made with.
        BookmarkRepository.instance.javaClass.getDeclaredField("instance").apply { isAccessible = true }.set(BookmarkRepository.instance, null)
        // A returning reader: onboarding, which closes itself by popping the top screen, is behind them.
        AppContainer.appHelper.getInstance().sharedPrefs.setBooleanValue("SHOW_ONBOARD", true)
    }

    @After
    fun stopServer() {
        System.clearProperty("news.server.url")
        AppPreferences.instance = null
        try { server.shutdown() } catch (e: java.io.IOException) {}
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    private fun waitFor(activity: HomeActivity, millis: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        // The main looper's clock moves on with the real one, so delayed work comes due.
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun openPostDetailShowsThePostsTitleAndText() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        val shown = { activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")?.view?.let(::texts).orEmpty() }
        waitFor(activity) { shown().any { it.contains("The talks are expected to last two days.") } }
        assertTrue(shown().contains("Leaders meet in Brussels to discuss trade"))
        assertTrue(shown().any { it.contains("The talks are expected to last two days.") })
    }

    @Test
    fun signedOutReaderPastTheFreeMeterIsAskedToSignIn() {
        // The server's rules give a signed-out reader three free articles; the fourth asks for a sign-in.
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val manager = activity.supportFragmentManager
        for (postId in listOf(1001L, 1002L, 1003L)) {
            activity.openPostDetail(postId, false, false, null, null, false, emptyList())
            // The page's rules have run once the article is marked loaded.
            waitFor(activity) { (manager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment)?.articleLoaded == true }
            waitFor(activity, 1_000) { manager.findFragmentByTag("LoginFragment") != null }
            assertTrue(manager.findFragmentByTag("LoginFragment") == null)
            manager.popBackStackImmediate()
        }
        activity.openPostDetail(1004L, false, false, null, null, false, emptyList())
        waitFor(activity) { manager.findFragmentByTag("LoginFragment") != null }
        assertTrue(manager.findFragmentByTag("LoginFragment") != null)
    }

    @Test
    fun savingTheArticleStoresItInTheReadersBookmarks() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val container = AppContainer.appHelper.getInstance()
        AccountRepository.getInstance().login(AuthenticationInput("reader@example.com", "reader-pass-1", "")).observeForever { }
        waitFor(activity) { container.profileManager.currentAccount.isPinned }
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        val article = { activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")?.view }
        waitFor(activity) { article()?.let(::texts).orEmpty().contains("Leaders meet in Brussels to discuss trade") }

        article()!!.findViewById<View>(R.id.news_bookmark_layout).performClick()
        val token = container.profileManager.currentAccount.url!!
        val saved = { container.eetWebService.getBookMarkPostList("www.newsportal.example", token, 0, 10).execute().body()
            ?.bookMarkItems.orEmpty().map { it.postId } }
        waitFor(activity) { saved().isNotEmpty() }
        assertEquals(listOf(1001L), saved())
    }

    @Test
    fun shareSendsThePostsTitleAndLinkToTheChooser() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        val article = { activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")?.view }
        waitFor(activity) { article()?.let(::texts).orEmpty().contains("Leaders meet in Brussels to discuss trade") }

        article()!!.findViewById<View>(R.id.news_shared_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        assertTrue(text, text.contains("Leaders meet in Brussels to discuss trade"))
        assertTrue(text, text.contains("/article/1001"))
    }

    @Test
    fun postsSharingTheArticlesTopicsAreListedBelowIt() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        val rows = { (activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment)
            ?.contentAdapter?.currentList.orEmpty().filterIsInstance<PlayablePost>().map { it.title } }
        waitFor(activity) { "Typhoon season ends early in Asia" in rows() }
        assertTrue(rows().toString(), rows().containsAll(listOf("Typhoon season ends early in Asia", "Markets rally as inflation cools")))
        assertFalse(rows().toString(), "Small businesses bet on local trade" in rows())
    }

    @Test
    fun commentsOpenTheArticlesCommentPage() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        val article = { activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment }
        waitFor(activity) { article()?.view?.let(::texts).orEmpty().contains("Leaders meet in Brussels to discuss trade") }

        // The button drops taps within a second of the device's start (ThrottledClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        article()!!.requireView().findViewById<View>(R.id.news_read_layout).performClick()
        val comments = { article()!!.childFragmentManager.findFragmentById(R.id.fragment_container_comment) as? CommentFragment }
        waitFor(activity) { comments()?.webView?.let { shadowOf(it).lastLoadedUrl } != null }
        val url = shadowOf(comments()!!.webView).lastLoadedUrl
        assertTrue(url, url.contains("url_id=1001"))
        assertTrue(url, url.contains(Uri.encode("https://www.newsportal.example/article/1001")))
    }

    @Test
    fun signedInReaderWithoutAccessPastTheMemberMeterGetsTheOffer() {
        // The server's rules give a signed-in reader without a subscription five articles; the sixth shows the offer.
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val manager = activity.supportFragmentManager
        AccountRepository.getInstance().login(AuthenticationInput("reader@example.com", "reader-pass-1", "")).observeForever { }
        waitFor(activity) { AppContainer.appHelper.getInstance().profileManager.currentAccount.isPinned }
        for (postId in 1001L..1005L) {
            activity.openPostDetail(postId, false, false, null, null, false, emptyList())
            waitFor(activity) { (manager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment)?.articleLoaded == true }
            waitFor(activity, 1_000) { manager.findFragmentByTag("fragment_pipa_template") != null }
            assertTrue(manager.findFragmentByTag("fragment_pipa_template") == null)
            manager.popBackStackImmediate()
        }
        activity.openPostDetail(1006L, false, false, null, null, false, emptyList())
        waitFor(activity) { (manager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment)?.articleLoaded == true }
        // While the header's video frame shows, offers wait 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        assertTrue(manager.findFragmentByTag("fragment_pipa_template") != null)
    }
}
