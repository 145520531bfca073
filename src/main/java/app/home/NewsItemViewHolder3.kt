/*
 * View holder for a news item built on VideoViewHolder, which gets the parent adapter's
 * videoContainer and videoListConfig. The title, time, author, bookmark, tag and count views are
 * looked up once when the holder is built.
 */
package app.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.news.views.NewsItemHolder
import app.ui.videoplayer.VideoViewHolder
import com.lorlevex.news.R

class NewsItemViewHolder3(
    val parentAdapter: HomeNewsAdapter,
    itemView: View)
    : VideoViewHolder(itemView, parentAdapter.videoContainer, parentAdapter.videoListConfig)
{
    /**
     * Each lookup is assigned to a non-null type, so building the holder throws if the layout
     * lacks that id.
     */
    val firstPostTitle: TextView = itemView.findViewById<TextView>(R.id.first_post_title)
    val newsTime: TextView = itemView.findViewById<TextView>(R.id.news_time)
    val newsAuthor: TextView = itemView.findViewById<TextView>(R.id.news_author)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
    val clickHelper = NewsItemHolder(itemView, 1)
    val tagLabel: TextView = itemView.findViewById(R.id.tag_label)
    val likedCount: TextView = itemView.findViewById(R.id.news_liked_count)
    val sharedCount: TextView = itemView.findViewById(R.id.news_shared_count)
    val commentCount: TextView = itemView.findViewById(R.id.news_comment_count)
    /**
     * Setting textSize uses scaled pixels, so the three counters render at 12sp.
     */
    init {
        likedCount.textSize = 12f
        sharedCount.textSize = 12f
        commentCount.textSize = 12f
    }
}
