/*
 * Binds a nested list row. A HomeSectionAdapter2 is created on the first bind and kept. Each bind
 * submits the nodes of the block-title node found for the row, and shows the block title only when
 * the divider is not visible.
 */
package app.home2

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.NodeWrapper
import app.ui.binding.MultiLayoutBinding
import listeners.PostActionListener

class NestedListViewHolder(val binding: MultiLayoutBinding) :
    RecyclerView.ViewHolder(binding.rootView as LinearLayoutCompat) {

    var adapter: HomeSectionAdapter2? = null
     fun bind(node: NodeWrapper, glide: RequestManager, listener: PostActionListener) {
        // Later binds reuse this adapter, so it keeps the node, Glide manager and listener from
        // the first bind.
        if (adapter == null) {
            adapter = HomeSectionAdapter2(node, glide, listener)
            (binding.menuList as RecyclerView).setAdapter(adapter)
        }
        val divider = binding.divider as ConstraintLayout
        val blockTitle = binding.blockTitle as EETDivider
            PostCardBinder.findBlockTitleNode(divider, node, listener)?.let {
                if(divider.visibility==View.VISIBLE){
                    blockTitle.visibility=View.GONE
                }else{
                    blockTitle.visibility=View.VISIBLE
                }
                adapter?.submitList(it.nodes)
            }

    }
}
