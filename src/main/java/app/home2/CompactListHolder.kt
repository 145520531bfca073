/*
 * A RecyclerView view holder that wraps a MultiLayoutBinding and keeps a reference to its owning
 * HomeSectionAdapter.
 */
package app.home2

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MultiLayoutBinding

class CompactListHolder(
    val owner: HomeSectionAdapter,
    val binding: MultiLayoutBinding,
) : RecyclerView.ViewHolder(binding.rootView as LinearLayoutCompat) {

}
