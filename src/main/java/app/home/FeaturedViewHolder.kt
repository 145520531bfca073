/*
 * Caches the child views of one featured news row, looked up once when the holder is created, so
 * binding code can fill the row without searching the view tree again. It also wraps the same row
 * in a NewsItemHolder and keeps the owning adapter.
 */
package app.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import app.news.views.NewsItemHolder

class FeaturedViewHolder(
    val adapter: HomeNewsAdapter,
    view: View,
) : RecyclerView.ViewHolder(view) {
    val bookmarkIcon: ImageView = view.findViewById(R.id.bookmark_icon)
    val divider: View = view.findViewById(R.id.divider)
    val authorAvatar: ImageView = view.findViewById(R.id.featured_author_avatar)
    /**
     * itemView is the view passed to the superclass constructor, so these lookups search the same
     * tree as the ones made through view.
     */
    val timeView: TextView = itemView.findViewById(R.id.news_time)
    val authorView: TextView = itemView.findViewById(R.id.news_author)
    val titleView: TextView = view.findViewById(R.id.featured_title)
    val viewHolderHelper = NewsItemHolder(itemView, 1)
}
