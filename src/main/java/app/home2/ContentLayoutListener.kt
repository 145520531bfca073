package app.home2

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

/**
 * Runs once after a photo block row is laid out: when its text block [contentLayout] is taller
 * than the row of [holder], the description ([descriptionParent]) gives way so the title
 * ([titleParent]) stays whole over the photo. The adapter resets both on every bind.
 */
class ContentLayoutListener(
    val contentLayout: LinearLayout,
    val titleParent: View,
    val holder: PhotoBlockHolder,
    val descriptionParent: View,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        contentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (titleParent.height + descriptionParent.height > holder.itemView.height) {
            descriptionParent.visibility = View.GONE
        }
    }
}
