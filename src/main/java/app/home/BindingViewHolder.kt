package app.home

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MultiLayoutBinding

/**
 * The binding root is cast to ConstraintLayout; any other root type throws ClassCastException.
 */
class BindingViewHolder(val binding: MultiLayoutBinding) : RecyclerView.ViewHolder(binding.rootView as ConstraintLayout)
