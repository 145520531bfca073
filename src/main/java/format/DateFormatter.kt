package format

import android.content.Context
import android.net.Uri
import android.text.format.DateUtils
import java.text.DateFormat
import java.util.Date
import com.lorlevex.news.R

/** Publish times of the feed rows, given in seconds since the epoch, and the players' default artwork. */
object DateFormatter {

    /** "5 minutes ago", "Yesterday", or the date for older posts. */
    @JvmStatic
    fun formatDate(context: Context, publishDate: Long): String =
        DateUtils.getRelativeDateTimeString(
            context, publishDate * 1000L, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0
        ).toString()

    /** The day of [timeMillis] in the device's medium date style, such as "Jan 5, 2025". */
    @JvmStatic
    fun formatDate(timeMillis: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(timeMillis))

    /** The artwork that players show for a post without an image of its own. */
    @JvmStatic
    fun defaultArtworkUri(context: Context): Uri =
        Uri.parse("android.resource://${context.packageName}/${R.drawable.default_artwork}")

    /** The values of [keys] in [fields], joined in the order of [keys]; a missing key adds nothing. */
    @JvmStatic
    fun joinFields(fields: Map<String, String>, keys: Array<String>): String = keys.joinToString("") { fields[it].orEmpty() }
}
