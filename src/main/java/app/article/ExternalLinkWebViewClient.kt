/*
 * Web view client that sends every navigation the page starts through the app's deep-link
 * handling, passing the original request along.
 */
package app.article

import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.feed.EmbedWebClient
import app.util3.AppUtils

internal class ExternalLinkWebViewClient(
    private val host: FragmentActivity
) : EmbedWebClient(host, "") {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        AppUtils.handleDeepLink(request.url.toString(), HomeWebRequestHandler(host, request, request.url))
        // Returning true stops the web view from loading the URL itself.
        return true
    }
}
