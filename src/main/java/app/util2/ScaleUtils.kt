/*
 * Scales a value by screen width over a 375-unit design width, truncating the result. For example,
 * 1080 px and 20 give 57.
 */
package app.util2

import android.content.Context

object ScaleUtils {
    fun scaleToDesignWidth(dpValue: Float, context: Context): Int {
        val screenWidthPx = context.resources.displayMetrics.widthPixels.toFloat()
        val designWidth = 375
        return ((screenWidthPx / designWidth) * dpValue).toInt()
    }
}
