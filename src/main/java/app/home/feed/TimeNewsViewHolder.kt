/*
 * Caches the time, title and dot-line views of a row, each found once by id when the holder is
 * created, so binding does not search the view tree again.
 */
package app.home.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

/**
 * A latest-news row of the FeedAdapter that owns it.
 */
class TimeNewsViewHolder(
    val adapter: FeedAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val timeView: TextView = itemView.findViewById(R.id.news_time)
    val titleView: TextView = itemView.findViewById(R.id.news_title)
    val dotLine: ImageView = itemView.findViewById(R.id.dot_line)
}
