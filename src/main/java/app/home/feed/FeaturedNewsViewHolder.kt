/*
 * Holds the views of one featured feed row, looked up by id once when the holder is built, so
 * binding code can set text, icons and click listeners without repeating lookups. The holder also
 * keeps its HomeSectionAdapter, which listeners created for the row can reach.
 */
package app.home.feed

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

/**
 * Every field is declared non-null, so the inflated layout must contain each of these ids or
 * construction fails.
 */
class FeaturedNewsViewHolder(val adapter: HomeSectionAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatarView: ImageView = itemView.findViewById(R.id.featured_author_avatar)
    val likeIcon: ImageView = itemView.findViewById(R.id.news_like)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.news_bookmark)
    val featuredTitle: TextView = itemView.findViewById(R.id.featured_title)
    val authorView: TextView = itemView.findViewById(R.id.news_author)
    val likedCountView: TextView = itemView.findViewById(R.id.news_liked_count)
    val commentCountView: TextView = itemView.findViewById(R.id.news_comment_count)
    val likedLayout: View = itemView.findViewById(R.id.news_liked_layout)
    val bookmarkLayout: View = itemView.findViewById(R.id.news_bookmark_layout)
    val readLayout: View = itemView.findViewById(R.id.news_read_layout)
    val commentButton: ImageButton = itemView.findViewById(R.id.news_comment)
}
