/*
 * Wraps a MultiLayoutBinding as a HomeSectionAdapter row holder. The binding's root must be a
 * ConstraintLayout, since it is cast.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MultiLayoutBinding

class LayoutViewHolder(val adapter: HomeSectionAdapter,val binding: MultiLayoutBinding) : RecyclerView.ViewHolder(binding.rootView as ConstraintLayout) {

}
