/*
 * Adds spacing above RecyclerView items, plus side padding for some of them, chosen by the item's
 * view type.
 */
package app.videodetail

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PostItemDecoration(density: Float) : RecyclerView.ItemDecoration() {
    /**
     * All three sizes are dp times density, truncated by toInt: at density 1.5, spacing is 36,
     * headerSpacing 48 and sideSpacing 12 px.
     */
    private val spacing: Int = (24 * density).toInt() // adjust for space between items
    private val headerSpacing: Int
    private val sideSpacing: Int = (8 * density).toInt() // small side padding

    init {
        headerSpacing = (32 * density).toInt()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Views that are being removed have no adapter position and get no offset.
        if (position == RecyclerView.NO_POSITION) return

        val adapter = parent.adapter ?: return
        val viewType = adapter.getItemViewType(position)

        // View types that are not listed keep the zero offsets that RecyclerView sets before each
        // call.
        when (viewType) {
            99 -> {
                outRect.top = headerSpacing
            }
            103, 104 -> {
                outRect.top = spacing
            }
            100, 101, 102 -> {
                outRect.top = spacing
                outRect.left = sideSpacing
                outRect.right = sideSpacing
            }
        }
    }
}
