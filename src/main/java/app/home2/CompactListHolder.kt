package app.home2

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MultiLayoutBinding

class CompactListHolder(
    val owner: NewsAdapter,
    val binding: MultiLayoutBinding,
) : RecyclerView.ViewHolder(binding.rootView as LinearLayoutCompat) {

}
