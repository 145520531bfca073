/*
 * Holds a section title and a nested list that scrolls sideways on its own. The layout manager is
 * built with the owning HomeNewsAdapter's activity as its context.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import app.home.feed.HorizontalNewsAdapter

internal class HorizontalSectionViewHolder(private val feedAdapter: HomeNewsAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView
    val recyclerView: RecyclerView
    /**
     * This stays null unless some caller assigns it; this holder never sets it or
     * recyclerView.adapter.
     */
    var adapter: HorizontalNewsAdapter? = null
    var dragStartX = 0F
    var dragStartY = 0F
    var dragDistance = 0F

    init {
        title = itemView.findViewById(R.id.title)
        recyclerView = itemView.findViewById(R.id.recycler_view)
        // 让Horizontal Item成为一个单独的Scrollable容器
        recyclerView.layoutManager = LinearLayoutManager(feedAdapter.activity, RecyclerView.HORIZONTAL, false)
        // 不需要animator
        recyclerView.itemAnimator = null
        // 不要抢占焦点
        recyclerView.isFocusable = false
    }
}
