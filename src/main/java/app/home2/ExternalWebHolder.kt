package app.home2

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import listeners.PostActionListener

/**
 * Client of a feed web row that shows a remote page: a link the reader taps inside the page
 * opens through the feed's [listener] instead of inside the row of [holder].
 */
class ExternalWebHolder(val listener: PostActionListener, val holder: WebViewHolder) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Redirects and script navigation keep loading in the row; only taps leave it.
        if (request.isRedirect || !request.hasGesture()) return false
        listener.onUrlClicked(request.url.toString())
        return true
    }
}
