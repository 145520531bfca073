/*
 * Caches the views of a full search-result row (images, category, bookmark, title, description,
 * time, author and tag) once at construction, so binding reuses them rather than searching the
 * view tree. Each lookup goes into a non-null field, so the inflated layout must contain every id
 * used here.
 */
package app.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.news.views.NewsItemHolder
import com.lorlevex.news.R

class NewsItemViewHolder(val adapter: SearchResultsAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val smallIconPlay: ImageView = itemView.findViewById(R.id.small_icon_play)
    val newsImage: ImageView = itemView.findViewById(R.id.news_image)
    val categoryIcon: ImageView = itemView.findViewById(R.id.news_category_icon)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
    val categoryText: TextView = itemView.findViewById(R.id.news_category)
    val titleText: TextView = itemView.findViewById(R.id.news_title)
    val descText: TextView = itemView.findViewById(R.id.news_desc)
    val timeText: TextView = itemView.findViewById<TextView>(R.id.news_time)
    val authorText: TextView = itemView.findViewById<TextView>(R.id.news_author)
    val tagLabel: TextView = itemView.findViewById<TextView>(R.id.tag_label)

    /**
     * Built over the same itemView, so it and the fields above refer to one row.
     */
    val itemBinder = NewsItemHolder(itemView, 1)
}
