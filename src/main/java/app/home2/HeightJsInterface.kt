package app.home2

import android.webkit.JavascriptInterface

/**
 * Bridge that a feed web row's page script calls as `Android.onHeight(height)` with its content
 * height in CSS pixels; [onHeightChanged] resizes the row. Calls arrive off the main thread.
 */
class HeightJsInterface(private val onHeightChanged: (Float) -> Unit) {
    @JavascriptInterface
    fun onHeight(height: Float) = onHeightChanged(height)
}
