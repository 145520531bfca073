/*
 * Looks up every view of one news row once, at construction, and extends VideoViewHolder with the
 * feed adapter's videoContainer and videoListConfig.
 */
package app.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorlevex.news.R
import app.news.views.NewsItemHolder
import app.ui.videoplayer.VideoViewHolder

class NewsItemViewHolder(private val feedAdapter: HomeNewsAdapter, itemView: View) :
    VideoViewHolder(itemView, feedAdapter.videoContainer, feedAdapter.videoListConfig) {
    /**
     * These fields have non-null types, so an id missing from the layout throws during
     * construction rather than at bind time.
     */
    val categoryIcon: ImageView = itemView.findViewById(R.id.news_category_icon)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
    val categoryLabel: TextView = itemView.findViewById(R.id.news_category)
    val newsTitle: TextView = itemView.findViewById(R.id.news_title)
    val newsTime: TextView = itemView.findViewById(R.id.news_time)
    val newsAuthor: TextView = itemView.findViewById(R.id.news_author)
    val tagLabel: TextView = itemView.findViewById(R.id.tag_label)
    val itemDecorator = NewsItemHolder(itemView, 1)
    val divider: View = itemView.findViewById(R.id.divider)
}
