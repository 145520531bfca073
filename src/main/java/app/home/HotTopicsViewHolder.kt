/*
 * Builds a feed row that holds a horizontally scrolling list of hot topics. The image loader,
 * click listener and activity come from the parent HomeNewsAdapter and are wired into a nested
 * topic adapter once, at construction.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.feed.HotTopicAdapter
import app.home.feed.SquareHotTopicAdapter
import com.lorlevex.news.R

class HotTopicsViewHolder(result: HomeNewsAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
				val titleView: TextView = itemView.findViewById(R.id.title)
    val adapter: HotTopicAdapter

    init {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
        val glide = result.glide
        val actionClickListener = result.actionClickListener
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        this.adapter = if ("hot_topics_square" == "hot_topics_square") {
            val activity = result.activity
            SquareHotTopicAdapter(activity, actionClickListener, glide)
        } else {
            HotTopicAdapter(actionClickListener, glide)
        }
        // Item animations are turned off, and the nested list itself is made not focusable.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        recyclerView.isFocusable = false
    }
}
