/*
 * Launches the home screen as a returning reader and opens a link in the in-app web page. It then
 * reads the address the page's WebView last loaded, through Robolectric's WebView shadow, and
 * checks that it starts with the link.
 */
package app.home

import com.lorlevex.news.features.NoWebViewApk
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServerRule

/** The in-app web page, as HomeActivity opens it for a link: its WebView loads the link's address. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWebViewApk::class], instrumentedPackages = ["androidx.webkit"])
class WebNewsFragmentTest {
    @get:Rule val stub = StubServerRule(returningReader = true)

    @Test
    fun aLinkOpensItsPageInTheWebView() {
        val activity = stub.launchHome()
        activity.openWebPage("https://www.newsportal.example/elections", "Elections")
        val page = stub.shown(activity, "WebNewsFragment") as WebNewsFragment
        // The WebView may not exist yet, or may not have loaded anything, when the fragment first
        // shows, so the loaded address is polled until it is non-null. The check only needs the
        // address to begin with the link, so anything appended after it still passes.
        val loaded = stub.await { page.webView?.let { shadowOf(it).lastLoadedUrl } }
        assertTrue(loaded, loaded!!.startsWith("https://www.newsportal.example/elections"))
    }
}
