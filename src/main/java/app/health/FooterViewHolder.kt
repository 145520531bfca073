package app.health

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DividedSectionBinding

/** A plain opinion card (OpinionAdapter's view type 0). */
class FooterViewHolder(val adapter: OpinionAdapter, val binding: DividedSectionBinding) :
    RecyclerView.ViewHolder(binding.root)
