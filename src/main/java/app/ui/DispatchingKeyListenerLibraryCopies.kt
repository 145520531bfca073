// Kinds 1-4 of DispatchingKeyListener: second copies of the consent SDK's TV view-holder key
// handling (adapter classes that no project file holds; the SDK's stand-in under stubs/ has no UI);
// kind 6: another version's web-view screen that needs app.webview.WebViewFragment, which this
// app doesn't hold. No app code creates these kinds (the app creates kinds 5, 7 and 8). Kept
// outside the build for good (README).
package app.ui

import android.view.KeyEvent
import android.view.View
import app.webview.WebViewFragment
import com.lansano.otpublishers.headless.UI.TVUI.adapter.r_2
import com.lansano.otpublishers.headless.UI.TVUI.adapter.w_2

private fun libraryCopies(kind: Int, target: Any?, v: View, keyCode: Int, event: KeyEvent): Boolean = when (kind) {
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
            else -> false
        }
