package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.news.views.NewsItemHolder
import com.lorlevex.news.R

/**
 * Shares first_post_title with FirstPostViewHolder but is a plain ViewHolder with no video
 * container. It adds first_post_top_image, which must exist in the layout.
 */
internal class TopImageFirstPostViewHolder(
    val adapter: PostAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val topImage: ImageView = itemView.findViewById(R.id.first_post_top_image)
    val titleView: TextView = itemView.findViewById(R.id.first_post_title)
    val timeView: TextView = itemView.findViewById(R.id.news_time)
    val authorView: TextView = itemView.findViewById(R.id.news_author)
    val tagView: TextView = itemView.findViewById(R.id.tag_label)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
    val viewHelper: NewsItemHolder = NewsItemHolder(itemView, 1)
}
