package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Text formatting for the subscription screens. */
object UiUtil {
    /** A purchase or expiry time in milliseconds as a date, for example "Mar 5, 2024". */
    @JvmStatic
    fun formatDate(millis: Long): String =
        SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(Date(millis))
}
