package app.dispatch2

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Turns the HTML that titles and excerpts from the server carry into displayable text.
 */
object HtmlUtils {
    /** Entities decoded and tags applied as spans; null gives empty text. */
    @JvmStatic
    fun fromHtml(html: String?): Spanned = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** As fromHtml, less the whitespace at either end. */
    @JvmStatic
    fun trim(html: String?): CharSequence = fromHtml(html).trim()
}
