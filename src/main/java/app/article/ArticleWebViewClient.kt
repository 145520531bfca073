/*
 * Extends EmbedWebClient with two behaviours fixed by which constructor is used. The activity and
 * fragment constructor sets mode 0: every link goes to AppUtils.handleDeepLink and the WebView
 * never loads it itself. The WebView and HomeNewsHost constructor sets mode 1: links go to the
 * base class, and a finished page turns the WebView background transparent and notifies the host.
 */
package app.article

import android.graphics.Color
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.util3.AppUtils
import app.home.HomeNewsHost
import app.feed.EmbedWebClient

class ArticleWebViewClient : EmbedWebClient {

    /**
     * target and listener are stored loosely and cast back by mode, so each cast is valid only for
     * the constructor that set that mode.
     */
    val mode: Int
    val target: KeyEvent.Callback
    val listener: Any

    constructor(activity: FragmentActivity, callback: Fragment, configByUrl: String) : super(
        activity,
        configByUrl
    ) {
        mode = 0
        target = activity
        listener = callback
    }

    constructor(webView: WebView, callback: HomeNewsHost, activity: FragmentActivity) : super(
        activity,
        ""
    ) {
        mode = 1
        target = webView
        listener = callback
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return if (mode == 0) {
            AppUtils.handleDeepLink(
                request.url.toString(), HomeWebRequestHandler(
                    target as FragmentActivity, request, title, request.url
                )
            )
            true
        } else super.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageFinished(view: WebView, url: String) {
        if (mode == 1) {
            (target as WebView).setBackgroundColor(Color.TRANSPARENT)
            (listener as HomeNewsHost).onPageFinished()
            // The host is notified before the base class handles the finished page.
            super.onPageFinished(view, url)
        } else super.onPageFinished(view, url)
    }
}
