/*
 * Clickable span whose kind selects both its behaviour and how source and payload are read. Kind 0
 * expects source to be a TextView and payload a nullable Typeface. A click opens a fixed
 * disclaimer URL, and drawing sets a fixed color, the typeface if present, and a size of 16 scaled
 * by the TextView's display metrics. Any other kind expects a URLSpan whose URL is a numeric
 * author ID and a LongValueListener.
 */
package app.util2

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.feed.LongValueListener
import util.Logger2
import strings.StringFormat

class LinkSpan(val kind: Int,
               val source: Any,
               val payload: Any?) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (kind) {
            0 -> {
                val disclaimerUrl = "https://news.example/health/disclaimer"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(disclaimerUrl))
                widget.context.startActivity(intent)
            }

            else -> {
                val originalUrl = (source as URLSpan).url
                // A URL that does not parse as a Long is logged, and the listener receives 0
                // instead.
                val authorId = try {
                    originalUrl.toLong()
                } catch (e: Exception) {
                    Logger2.warn("ArticleContentAdapter", StringFormat.concat("Invalid authorId ", originalUrl))
                    0L
                }
                (payload as LongValueListener).onValueChanged(authorId)
            }
        }
    }

    override fun updateDrawState(paint: TextPaint) {
        when (kind) {
            0 -> {
                val textView = source as TextView
                val bodyTextColor = -15635613
                val baseTypeface = payload as Typeface?
                paint.color = bodyTextColor
                if (baseTypeface != null) {
                    paint.setTypeface(baseTypeface)
                }
                paint.setTextSize(
                    TypedValue.applyDimension(2, 16f, textView.context.resources.displayMetrics)
                )
                paint.isUnderlineText = false
            }

            else -> {
                // Other kinds keep the paint's existing color and size and only remove the
                // underline.
                paint.isUnderlineText = false
            }
        }
    }
}
