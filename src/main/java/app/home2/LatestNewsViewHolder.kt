package app.home2

import androidx.recyclerview.widget.RecyclerView
import layouts.LatestNewsItemBinding

/** A latest-news row of NewsListAdapter. */
class LatestNewsViewHolder(
    val adapter: NewsListAdapter,
    val binding: LatestNewsItemBinding,
) : RecyclerView.ViewHolder(binding.root)
