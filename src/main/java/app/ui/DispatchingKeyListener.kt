/*
 * Handles the back key for several web-view screens; kind chooses which screen type target is cast
 * to. A branch consumes the event only on a back key-down, and only when that screen's web view
 * has history. In that case it calls goBack and returns true. Otherwise it returns false, so the
 * default back handling proceeds.
 */
package app.ui

import android.view.KeyEvent
import android.view.View

import app.health.HealthFragment2
import app.home.WebNewsFragment

import com.lorlevex.news.features.TestWebViewActivity

/**
 * Key listener that runs one of several behaviours selected by [kind] on [target]:
 * back navigation inside a web view.
 */
class DispatchingKeyListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        return when (kind) {
            0 -> {
                val liveVideoFragment = target as LiveVideoFragment
                // Requiring ACTION_DOWN keeps the key-up of the same press from causing a second
                // goBack.
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (liveVideoFragment.mWebView.canGoBack()) {
                        liveVideoFragment.mWebView.goBack()
                        return true
                    }
                }
                false
            }
            5 -> {
                val testWebViewActivity = target as TestWebViewActivity
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // When webView is null, the comparison with true fails and the event falls
                    // through unhandled.
                    if (testWebViewActivity.webView?.canGoBack() == true) {
                        testWebViewActivity.webView?.goBack()
                        return true
                    }
                }
                false
            }
            7 -> {
                val webFragment = target as HealthFragment2
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webFragment.mWebView.canGoBack()) {
                        webFragment.mWebView.goBack()
                        return true
                    }
                }
                false
            }
            else -> {
                // Any kind other than 0, 5 or 7 lands here and casts target to WebNewsFragment, so
                // a wrong pairing throws ClassCastException.
                val webFragment = target as WebNewsFragment
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webFragment.webView?.canGoBack() == true) {
                        webFragment.webView?.goBack()
                        return true
                    }
                }
                false
            }
        }
    }
}
