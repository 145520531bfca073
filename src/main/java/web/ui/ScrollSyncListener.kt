/*
 * Keeps, per screen, the furthest scroll percentage reached in a web view. Each scroll event is
 * converted to a percentage by FooterVisibility.computeScrollPercent using ratio. The result is
 * merged with max into a field on target, so the stored value never moves back through this
 * listener. The kind value picks the cast and the field to update; a kind that does not match
 * target's real type throws ClassCastException. The HealthFragment2 branch also drives its footer
 * from the same percentage.
 */
package web.ui

import android.text.TextUtils
import android.view.View
import android.view.View.OnScrollChangeListener
import com.lorlevex.news.features.WebViewActivity
import app.util2.FooterVisibility
import jm.ArticleDetailFragment
import app.health.HealthFragment2
import kotlin.math.max

/**
 * Records the deepest scroll position reached in a web view, as computed from [ratio].
 */
class ScrollSyncListener(
    val target: Any,
    val ratio: Float,
    val kind: Int // 0=WebViewActivity, 1=ArticleDetailFragment, else HealthFragment2
) : OnScrollChangeListener {

    /**
     * Each event is recomputed from the current scrollY and then compared with the stored value.
     * For example, a stored 40 and a new 25 keep 40, while a new 60 replaces it.
     */
    override fun onScrollChange(view: View?, scrollX: Int, scrollY: Int, oldx: Int, oldy: Int) {
        when (kind) {
            0 -> {
                val t = target as WebViewActivity
                // When webView is null, nothing is recorded for this event.
                t.webView?.let { wv ->
                    val pct = FooterVisibility.computeScrollPercent(wv, scrollY, ratio)
                    // TextUtils.isEmpty is true for null or "", so the page and an override URL
                    // each keep their own furthest position.
                    if (TextUtils.isEmpty(t.overrideUrl)) {
                        t.pagePosition = max(pct, t.pagePosition)
                    } else {
                        t.overridePosition = max(pct, t.overridePosition)
                    }
                }
            }
            1 -> {
                val f = target as ArticleDetailFragment
                val pct = FooterVisibility.computeScrollPercent(f.contentWebView, scrollY, ratio)
                f.savedScrollOffset = max(pct, f.savedScrollOffset)
            }
            else -> {
                val f = target as HealthFragment2
                val wv = f.mWebView
                val pct = FooterVisibility.computeScrollPercent(wv, scrollY, ratio)
                f.scrollPosition = max(pct, f.scrollPosition)
                // The footer follows the current pct rather than the stored maximum, so it reacts
                // to scrolling back up.
                FooterVisibility.updateFooterVisibility(pct, f.tvFooter, null)
            }
        }
    }
}
