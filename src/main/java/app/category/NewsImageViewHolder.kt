package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.news.views.NewsItemHolder
import com.lorlevex.news.R

class NewsImageViewHolder internal constructor(
    val adapter: PostAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val imageView: ImageView = itemView.findViewById(R.id.news_image)
    val titleView: TextView = itemView.findViewById(R.id.news_title)
    val timeView: TextView = itemView.findViewById(R.id.news_time)
    val authorView: TextView = itemView.findViewById(R.id.news_author)
    val descView: TextView = itemView.findViewById(R.id.news_desc)
    val categoryView: TextView = itemView.findViewById(R.id.news_category)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
    val categoryIcon: ImageView = itemView.findViewById(R.id.news_category_icon)
    val playIcon: ImageView = itemView.findViewById(R.id.small_icon_play)
    val tagView: TextView = itemView.findViewById(R.id.tag_label)
    /**
     * Built over the whole item view with the same second argument, 1, that the card and
     * first-post holders pass.
     */
    val viewHelper: NewsItemHolder = NewsItemHolder(itemView, 1)
}
