/*
 * Caches the views of one news list row so that binding code does not repeat lookups. Each view is
 * found once by id when the holder is built, so the item layout must contain every referenced id.
 * A missing one leaves null in a non-null property and fails at construction. The holder also
 * keeps its owning adapter.
 */
package app.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.news.views.NewsItemHolder
import com.lorlevex.news.R

class NewsItemViewHolder2(val adapter: HomeNewsAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val newsImage: ImageView = itemView.findViewById(R.id.news_image)
    val categoryIcon: ImageView = itemView.findViewById(R.id.news_category_icon)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
    val categoryText: TextView = itemView.findViewById(R.id.news_category)
    val titleText: TextView = itemView.findViewById(R.id.news_title)
    val timeText: TextView = itemView.findViewById(R.id.news_time)
    val authorText: TextView = itemView.findViewById(R.id.news_author)
    val tagLabel: TextView = itemView.findViewById(R.id.tag_label)
    /**
     * Wraps the same itemView rather than a child view.
     */
    val newsItemHolder = NewsItemHolder(itemView, 1)
    val divider: View = itemView.findViewById(R.id.divider)
    val playIcon: ImageView = itemView.findViewById(R.id.small_icon_play)
}
