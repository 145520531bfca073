package hi

import android.util.Log

/**
 * Debug log with a tag, written to logcat.
 */
object Logger {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
