package db

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Turns a server timestamp (epoch seconds) into the date text the magazines table stores.
 */
object CursorUtil {
    @JvmStatic
    fun convertTimestamp(epochSeconds: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(epochSeconds * 1000))
}
