/*
 * Lets page JavaScript in a WebView report a height, which is forwarded unchanged to the given
 * callback.
 */
package app.home2

import android.webkit.JavascriptInterface
import app.home.HomeCallback2

class HeightBridge(val onHeightReceived: HomeCallback2) {
    @JavascriptInterface
    @Suppress("UNUSED")
    fun onHeight(h: Int) {
        onHeightReceived.invoke(h)
    }
}
