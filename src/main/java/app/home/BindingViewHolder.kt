package app.home

import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.databinding.ItemCategorySectionsBinding

/** A category row of the sections list, over its binding. */
class BindingViewHolder(val binding: ItemCategorySectionsBinding) : RecyclerView.ViewHolder(binding.root)
