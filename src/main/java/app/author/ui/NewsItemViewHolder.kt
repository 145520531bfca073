/*
 * Finds the row's views once when the holder is built and keeps the adapter, so binding skips
 * repeated lookups. Two fields are nullable, while the others are non-null, so their ids must
 * exist in the row layout. Each holder also builds a NewsItemHolder around the same row view.
 */
package app.author.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.news.views.NewsItemHolder
import com.lorlevex.news.R

// ViewHolder for a news post
class NewsItemViewHolder(val adapter: TermFeedAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val iconPlay: ImageView = itemView.findViewById(R.id.icon_play)
    val newsImage: ImageView = itemView.findViewById(R.id.news_image)
    /**
     * Nullable, as is newsCategory, so a row layout without these ids still builds the holder.
     */
    val newsCategoryIcon: ImageView? = itemView.findViewById(R.id.news_category_icon)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
    val newsCategory: TextView? = itemView.findViewById(R.id.news_category)
    val newsTitle: TextView = itemView.findViewById(R.id.news_title)
    val newsTime: TextView = itemView.findViewById(R.id.news_time)
    val newsAuthor: TextView = itemView.findViewById(R.id.news_author)
    val duration: TextView = itemView.findViewById(R.id.duration)
    val clickHandler = NewsItemHolder(itemView, 1)
}
