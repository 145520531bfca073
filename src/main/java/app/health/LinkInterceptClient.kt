package app.health

import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.article.HomeWebRequestHandler
import app.feed.EmbedWebClient
import app.util3.AppUtils

/**
 * The web client of the web-page tabs (kind 0 the health page, kind 1 the home web tab): a link
 * tapped in the page is not loaded in place but handed to the app's deep-link handling, under the
 * page's tracking label.
 */
class LinkInterceptClient(
    val host: FragmentActivity,
    val label: String,
    val fragment: Fragment,
    val kind: Int,
) : EmbedWebClient(host, label) {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        AppUtils.handleDeepLink(request.url.toString(), HomeWebRequestHandler(host, request, label, request.url))
        return true
    }
}
