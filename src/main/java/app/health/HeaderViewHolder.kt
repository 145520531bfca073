package app.health

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DividedSectionBinding

/** An opinion card with its full engagement bar (OpinionAdapter's view type 1). */
class HeaderViewHolder(val adapter: OpinionAdapter, val binding: DividedSectionBinding) :
    RecyclerView.ViewHolder(binding.root)
