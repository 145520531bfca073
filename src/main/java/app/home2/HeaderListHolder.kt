/*
 * A view holder for a screen row that holds two nested RecyclerViews: a horizontal list and a
 * header list. Both are configured once in init, so a bind only has to attach adapters. Both
 * adapter fields start null and must be set from outside this class.
 */
package app.home2

import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ScreenBinding
import app.offer.OfferItemDecoration

class HeaderListHolder(
    val adapter: EdsNodeAdapter,
    val binding: ScreenBinding,
) : RecyclerView.ViewHolder(binding.rootView as ConstraintLayout) {
    var nestedAdapter: HomeSectionAdapter? = null
    var headerAdapter: HomeSectionAdapter? = null

    init {
        (binding.recyclerView as RecyclerView).apply {
            itemView.context.let {
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
                // With no item animator, nested updates replace items without change animations.
                itemAnimator = null
                isFocusable = false
            }
        }
        (binding.headerView as RecyclerView).apply {
            itemAnimator = null
            // Converts 2dp to whole pixels at the device density. For example, a density of 3
            // gives 6px.
            val spaceInPixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                itemView.context.resources.displayMetrics,
            ).toInt()
            // Adds the converted spacing between header items.
            addItemDecoration(OfferItemDecoration(spaceInPixels, 1))

        }
    }
}
