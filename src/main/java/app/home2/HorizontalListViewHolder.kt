/*
 * Holds a MultiLayoutBinding row whose menuList RecyclerView is set up once on creation. It gets a
 * vertical LinearLayoutManager, no item animator, no focus, and this holder's adapter field as its
 * adapter.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MultiLayoutBinding

class HorizontalListViewHolder(val parent : EdsNodeAdapter, val binding: MultiLayoutBinding) :
    RecyclerView.ViewHolder(binding.rootView as ConstraintLayout) {

    var adapter : NewsListAdapter?= null
    init {
        val context = itemView.getContext()
        val layoutManager = LinearLayoutManager(context)
        with(binding.menuList as RecyclerView) {
            setLayoutManager(layoutManager)
            itemAnimator = null
            isFocusable = false
            setAdapter(this@HorizontalListViewHolder.adapter)
        }
    }
}
