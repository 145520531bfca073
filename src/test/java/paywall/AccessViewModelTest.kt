package paywall

import android.os.Looper
import android.view.View
import app.article.CommentFragment
import app.repository.AccountRepository
import app.signup.AuthenticationInput
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import jm.ArticleDetailFragment
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class AccessViewModelTest {

    @get:Rule val stub = StubServerRule(returningReader = true)

    /** The article's comment page loads without full access for a signed-out reader, and with it once the reader signs in. */
    @Test
    fun commentsFollowTheReadersAccess() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openPostDetail(1001L, false, false, null, null, false, emptyList())
        val article = stub.await { (activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment)?.takeIf { it.articleLoaded } }!!
        // The button drops taps within a second of the device's start (ThrottledClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        article.requireView().findViewById<View>(R.id.news_read_layout).performClick()
        val url = { (article.childFragmentManager.findFragmentById(R.id.fragment_container_comment) as? CommentFragment)?.webView?.let { shadowOf(it).lastLoadedUrl } }
        assertNotNull(url(), stub.await { url()?.takeIf { it.contains("is_full_access=0") } })

        AccountRepository.getInstance().login(AuthenticationInput("reader@example.com", "reader-pass-1", "")).observeForever { }
        assertNotNull(url(), stub.await { url()?.takeIf { it.contains("is_full_access=1") } })
    }
}
