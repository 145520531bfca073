/*
 * Writes ad-related errors and their throwable to the Android log under tag "Ads".
 */
package adlog

import android.util.Log

object AdLog {
    @JvmStatic
    fun error(message: String, throwable: Throwable?) {
        Log.e("Ads", message, throwable)
    }
}
