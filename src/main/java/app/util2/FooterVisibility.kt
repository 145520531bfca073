/*
 * Shows and hides a footer below a WebView as the reader scrolls. computeScrollPercent turns a
 * scroll offset into a percentage from 0 to 100. updateFooterVisibility takes such a percentage
 * and moves a three-state machine, kept in the shared footerState and lastShownTime fields.
 * linkifyFooter styles one phrase of the footer text as a clickable kind-0 LinkSpan.
 */
package app.util2

import android.os.SystemClock
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.Space
import android.widget.TextView
import com.lorlevex.news.R
import androidx.core.content.res.ResourcesCompat

object FooterVisibility {
    var footerState = HealthFooterHolder.ARMED
    var lastShownTime = 0L

    fun computeScrollPercent(
        webView: WebView,
        scrollY: Int,
        webViewBaseHeight: Float): Int {
        // The scrollable range is the content height, scaled by scaleY and webViewBaseHeight,
        // minus the view's height and one more webViewBaseHeight.
        val contentHeight =
            (webView.contentHeight * webView.scaleY * webViewBaseHeight) -
                webView.height -
                webViewBaseHeight
        return if (contentHeight > 0f) {
            // For example, a range of 2000 with scrollY 1500 gives 75. A scrollY past the range is
            // capped at 100, and a range of zero or less returns 0.
            minOf((scrollY / contentHeight * 100).toDouble(), 100.0).toInt()
        } else {
            0
        }
    }

    fun linkifyFooter(
        textView: TextView,
        fullText: String,
        linkText: String) {
        var start = fullText.indexOf(linkText)
        // If the phrase is not found, the plain text is shown with no span or link handling.
        if (start < 0) {
            textView.text = fullText
            return
        }
        val end = start + linkText.length
        val spannable = SpannableString(fullText)

        val linkColor = -15635613
        spannable.setSpan(ForegroundColorSpan(linkColor), start, end, 33)

        val medium = ResourcesCompat.getFont(textView.context, R.font.et_sans_medium)
        spannable.setSpan(LinkSpan(0, textView, medium), start, end, 33)

        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setHighlightColor(0)
    }

    fun updateFooterVisibility(
        percentage: Int,
        tvFooter: TextView,
        footerSpace: Space?) {
        // ARMED shows the footer once the percentage reaches 99. SHOWN hides it only after 400 ms
        // have passed and the percentage has dropped to 96 or below. LOCKED re-arms at 90 or
        // below. Because of the gaps between these thresholds, small scroll wobbles near the
        // bottom do not toggle the footer.
        when (footerState) {
            HealthFooterHolder.ARMED -> {
                if (percentage >= 99) {
                    lastShownTime = SystemClock.uptimeMillis()
                    tvFooter.visibility = View.VISIBLE
                    footerSpace?.visibility = View.VISIBLE
                    footerState = HealthFooterHolder.SHOWN
                }
            }

            HealthFooterHolder.SHOWN -> {
                val elapsed = SystemClock.uptimeMillis() - lastShownTime
                if (elapsed >= 400L && percentage <= 96) {
                    tvFooter.visibility = View.GONE
                    footerSpace?.visibility = View.GONE
                    footerState = HealthFooterHolder.LOCKED
                }
            }

            HealthFooterHolder.LOCKED -> {
                if (percentage <= 90) {
                    footerState = HealthFooterHolder.ARMED
                }
            }
        }
    }
}
