package web.ui

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lorlevex.news.features.WebViewActivity

/**
 * WebViewClient shared by several web screens; [kind] tells which screen [target] is:
 * 0 = TestWebViewActivity, 1 = WebViewActivity (as in WebChromeDispatcher). Every kind keeps the
 * pages a link opens inside the WebView. In WebViewActivity a link leaves the page shown: for an
 * EpochFun page its exit is tracked, and the new page's URL becomes overrideUrl, which the next
 * exit event and the scroll depth are recorded for.
 */
class ArticleWebViewClient(val target: Any, val kind: Int) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (kind == 1) {
            val activity = target as WebViewActivity
            if (activity.toolbarTitle.contains("EpochFun")) {
                activity.trackPageExit()
            }
            activity.overrideUrl = request.url.toString()
        }
        return false
    }
}
