/*
 * Closes the category screen's bottom sheet on a throttled click: kind 0 only hides the sheet
 * layout, and any other kind dismisses the fragment's dialog.
 */
package app.category

import android.view.View
import app.feed.ThrottledClickListener

class BottomSheetCloseListener(
    private val fragment: CategoryFragment,
    private val kind: Int
) : ThrottledClickListener() {
    override fun onThrottledClick(view: View) {
        when (kind) {
            0 -> {
                fragment.layoutBottomSheet.visibility = View.GONE
            }
            else -> {
                fragment.dismissDialog()
            }
        }
    }
}
