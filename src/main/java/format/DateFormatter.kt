package format

import android.content.Context
import android.text.format.DateUtils

/** Publish times of the feed rows, given in seconds since the epoch. */
object DateFormatter {

    /** "5 minutes ago", "Yesterday", or the date for older posts. */
    @JvmStatic
    fun formatDate(context: Context, publishDate: Long): String =
        DateUtils.getRelativeDateTimeString(
            context, publishDate * 1000L, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0
        ).toString()
}
