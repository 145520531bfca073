/*
 * Holds a section title and a nested two-column grid list; the nested adapter starts null and this
 * class never sets it.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import app.home.feed.TopPostsAdapter

internal class GridSectionViewHolder(private val feedAdapter: HomeNewsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView
    val recyclerView: RecyclerView
    var adapter: TopPostsAdapter? = null

    init {
        title = view.findViewById(R.id.title)
        recyclerView = view.findViewById(R.id.recycler_view)
        // top文章排成多行
        val layoutManager = GridLayoutManager(view.context, 2)
        // With two spans and the default vertical orientation, items fill rows left to right, so
        // five items take three rows.
        recyclerView.layoutManager = layoutManager
        // 不需要animator
        recyclerView.itemAnimator = null
        // 不要抢占焦点
        recyclerView.isFocusable = false
    }
}
