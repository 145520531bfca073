/*
 * Holds one MultiLayoutBinding row of an EdsNodeAdapter and gives its divider image a
 * HideViewClickListener.
 */
package app.home2

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.article.HideViewClickListener
import app.ui.binding.MultiLayoutBinding

class SectionCardViewHolder(
    @JvmField val owner: EdsNodeAdapter,
    @JvmField val binding: MultiLayoutBinding
) : RecyclerView.ViewHolder(binding.rootView as ConstraintLayout) {

    /**
     * Set once at construction, so the same listener serves every item this holder shows.
     */
    init {
        (binding.divider as ImageView).setOnClickListener(HideViewClickListener(1))
    }
}
