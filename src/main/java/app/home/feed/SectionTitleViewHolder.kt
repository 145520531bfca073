/*
 * Holds the title, thumbnail and dot line views of one row for ElectionNewsAdapter, each looked up
 * by id once when the holder is built.
 */
package app.home.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class SectionTitleViewHolder(val adapter: ElectionNewsAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.news_title)
    val thumbnailView: ImageView = itemView.findViewById(R.id.thumbnail)
    val dotLineView: ImageView = itemView.findViewById(R.id.dot_line)
}
