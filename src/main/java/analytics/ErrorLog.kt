/*
 * Writes error messages and their throwable to the Android log under tag "ErrorLog".
 */
package analytics

import android.util.Log

object ErrorLog {
    @JvmStatic
    fun error(message: String, throwable: Throwable) {
        Log.e("ErrorLog", message, throwable)
    }
}
