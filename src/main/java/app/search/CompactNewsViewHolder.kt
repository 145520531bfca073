/*
 * Caches the views of a compact search-result row, found once at construction; each lookup goes
 * into a non-null field, so a layout lacking any of these ids fails there.
 */
package app.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.news.views.NewsItemHolder
import com.lorlevex.news.R

class CompactNewsViewHolder(val adapter: SearchResultsAdapter, itemView: View): RecyclerView.ViewHolder(itemView) {
    val smallIconPlay: ImageView = itemView.findViewById(R.id.small_icon_play)
    val newsImage: ImageView = itemView.findViewById(R.id.news_image)
    val titleText: TextView = itemView.findViewById(R.id.news_title)
    val timeText: TextView = itemView.findViewById<TextView>(R.id.news_time)
    /**
     * Wraps the same row view; the full-size holder passes 1 here instead of 2.
     */
    val itemBinder: NewsItemHolder = NewsItemHolder(itemView, 2)
}
