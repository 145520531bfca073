/*
 * Handles scroll changes of the fragment's web view. It turns scrollY into a percentage using
 * byScale, keeps the highest percentage reached in pageNumber, and, when targetVisibility is set,
 * updates the footer views.
 */
package app.home

import android.view.View
import app.util2.FooterVisibility
import kotlin.math.max

/** Tracks how far the web view was scrolled and updates the footer. */
class ScrollSyncListener(
    private val property: WebNewsFragment,
    private val byScale: Float,
    private val targetVisibility: Boolean
) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Scroll events that arrive while the fragment has no web view are ignored.
        property.webView?.let { wv ->
            val scrollPercent = FooterVisibility.computeScrollPercent(wv, scrollY, byScale)
            // Keeps the maximum, so scrolling to 60 and then back to 30 leaves pageNumber at 60.
            property.pageNumber = max(scrollPercent, property.pageNumber)

            // 只有在需要显示footer的页面才更新footer状态
            if (targetVisibility) {
                FooterVisibility.updateFooterVisibility(scrollPercent, property.tvFooter, property.footerSpacer)
            }
        }
    }
}
