package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.news.views.NewsItemHolder
import app.ui.videoplayer.VideoViewHolder
import com.lorlevex.news.R
import app.home.VideoContainer

internal class FirstPostViewHolder(
    val adapter: PostAdapter,
    itemView: View
) : VideoViewHolder(itemView, adapter.videoContainer, adapter.videoListConfig) {

    val titleView: TextView = itemView.findViewById(R.id.first_post_title)
    val timeView: TextView = itemView.findViewById(R.id.news_time)
    val authorView: TextView = itemView.findViewById(R.id.news_author)
    val tagView: TextView = itemView.findViewById(R.id.tag_label)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
    /**
     * Built over the same item view, so it and the fields above act on one layout.
     */
    val viewHelper: NewsItemHolder = NewsItemHolder(itemView, 1)
}
