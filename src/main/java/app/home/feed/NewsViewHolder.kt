/*
 * Holds the views of one tablet news card, looked up by id once when TabletNewsAdapter creates the
 * holder, so onBindViewHolder can fill them on every bind. The holder keeps that adapter so the
 * listeners created during binding can reach its glide and postClickListener.
 */
package app.home.feed

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

/**
 * Every field except bookmarkLayout is non-null, so a missing id there fails construction.
 */
class NewsViewHolder(val adapter: TabletNewsAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val newsImage: ImageView = itemView.findViewById(R.id.news_image)
    val likeIcon: ImageView = itemView.findViewById(R.id.news_like)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.news_bookmark)
    val playIcon: ImageView = itemView.findViewById(R.id.small_icon_play)
    val titleView: TextView = itemView.findViewById(R.id.news_title)
    val timeView: TextView = itemView.findViewById(R.id.news_time)
    val likedCountView: TextView = itemView.findViewById(R.id.news_liked_count)
    val commentCountView: TextView = itemView.findViewById(R.id.news_comment_count)
    val tagLabel: TextView = itemView.findViewById(R.id.tag_label)
    val likedLayout: View = itemView.findViewById(R.id.news_liked_layout)
    /**
     * Only this lookup is nullable, and the adapter sets its listener through a safe call.
     */
    val bookmarkLayout: View? = itemView.findViewById(R.id.news_bookmark_layout)
    val readLayout: View = itemView.findViewById(R.id.news_read_layout)
    val commentButton: ImageButton = itemView.findViewById(R.id.news_comment)
}
