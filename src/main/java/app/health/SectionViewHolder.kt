/*
 * Holds one EdsComponentAdapter section row with its ScreenBinding; the item view is
 * binding.rootView cast to ConstraintLayout, so any other type throws.
 */
package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ScreenBinding

class SectionViewHolder(adapter: EdsComponentAdapter, binding: ScreenBinding) :
    RecyclerView.ViewHolder(binding.rootView as ConstraintLayout) {
    val adapter: EdsComponentAdapter
    val binding: ScreenBinding

    init {
        this.adapter = adapter
        this.binding = binding
    }
}
