package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.news.views.NewsItemHolder
import app.ui.videoplayer.VideoViewHolder
import com.lorlevex.news.R
import app.home.VideoContainer

/**
 * The constructor is internal while the class is public, so only this module can create cards,
 * though other code can refer to the type.
 */
class NewsCardViewHolder internal constructor(
    val adapter: PostAdapter,
    itemView: View
) : VideoViewHolder(itemView, adapter.videoContainer, adapter.videoListConfig) {

    val titleView: TextView = itemView.findViewById(R.id.news_title)
    val timeView: TextView = itemView.findViewById(R.id.news_time)
    val authorView: TextView = itemView.findViewById(R.id.news_author)
    val tagView: TextView = itemView.findViewById(R.id.tag_label)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
    val descView: TextView = itemView.findViewById(R.id.news_desc)
    val categoryView: TextView = itemView.findViewById(R.id.news_category)
    val categoryIcon: ImageView = itemView.findViewById(R.id.news_category_icon)
    val viewHelper: NewsItemHolder = NewsItemHolder(itemView, 1)
}
