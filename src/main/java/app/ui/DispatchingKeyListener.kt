package app.ui

import android.view.KeyEvent
import android.view.View

import app.health.HealthFragment2
import app.home.WebNewsFragment
import app.webview.WebViewFragment

import com.lansano.otpublishers.headless.UI.TVUI.adapter.r_2
import com.lansano.otpublishers.headless.UI.TVUI.adapter.w_2
import com.lorlevex.news.features.TestWebViewActivity

/**
 * Key listener that runs one of several behaviours selected by [kind] on [target]:
 * back navigation inside a web view, or toggling a switch on D-pad left.
 */
class DispatchingKeyListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        return when (kind) {
            0 -> {
                val liveVideoFragment = target as LiveVideoFragment
                // Only ACTION_DOWN of BACK is handled. The matching up event and every other key
                // return false.
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consumes the key only when the web view has history. Otherwise false lets
                    // the default back handling run.
                    if (liveVideoFragment.mWebView.canGoBack()) {
                        liveVideoFragment.mWebView.goBack()
                        return true
                    }
                }
                false
            }
            1 -> {
                val holder = target as r_2
                // D-pad left flips the checkbox but still returns false, so the event keeps
                // propagating.
                if (com.lansano.otpublishers.headless.UI.Helper.d_2.a(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    val checkBox = holder.b
                    checkBox.setChecked(!checkBox.isChecked())
                }
                false
            }
            2 -> {
                val holder = target as w_2
                if (com.lansano.otpublishers.headless.UI.Helper.d_2.a(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT &&
                    !com.lansano.otpublishers.headless.Internal.Helper.d_2.T(v.context)
                ) {
                    val checkBox = holder.b
                    checkBox.setChecked(!checkBox.isChecked())
                }
                false
            }
            3 -> {
                val holder = target as com.lansano.otpublishers.headless.cmp.ui.tv.adapters.f_2
                if (com.lansano.otpublishers.headless.UI.Helper.d_2.a(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    val checkBox = holder.b
                    checkBox.setChecked(!checkBox.isChecked())
                }
                false
            }
            4 -> {
                val holder = target as com.lansano.otpublishers.headless.cmp.ui.tv.adapters.i_2
                if (com.lansano.otpublishers.headless.UI.Helper.d_2.a(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    val context = v.context
                    // Same rule as kind 2: no toggle when the check is true.
                    val isOtPcEnabled = com.lansano.otpublishers.headless.Internal.Helper.d_2.T(context)
                    if (!isOtPcEnabled) {
                        val checkBox = holder.b
                        checkBox.setChecked(!checkBox.isChecked())
                    }
                }
                false
            }
            5 -> {
                val testWebViewActivity = target as TestWebViewActivity
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (testWebViewActivity.webView?.canGoBack() == true) {
                        testWebViewActivity.webView?.goBack()
                        return true
                    }
                }
                false
            }
            6 -> {
                val webViewFragment = target as WebViewFragment
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webViewFragment.webView?.canGoBack() == true) {
                        webViewFragment.webView?.goBack()
                        return true
                    }
                }
                false
            }
            7 -> {
                val webFragment = target as HealthFragment2
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // mWebView is dereferenced directly, unlike the nullable web views in the
                    // other kinds.
                    if (webFragment.mWebView.canGoBack()) {
                        webFragment.mWebView.goBack()
                        return true
                    }
                }
                false
            }
            else -> {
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
