/*
 * View holder for a home feed item that holds a horizontal list of videos. It finds its label,
 * title, time, author and list views when built, and sets up the list once.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.feed.VideoAdapter
import app.news.views.NewsItemHolder
import app.ui.videoplayer.VideoViewHolder
import com.lorlevex.news.R

class VideoListViewHolder(
    val parentAdapter: HomeNewsAdapter,
    view: View
) : VideoViewHolder(view, parentAdapter.videoContainer, parentAdapter.videoListConfig) {
    val videoNewsLabel: TextView = view.findViewById(R.id.video_news_label)
    val firstPostTitle: TextView = view.findViewById(R.id.first_post_title)
    val newsTime: TextView = view.findViewById(R.id.news_time)
    val newsAuthor: TextView = view.findViewById(R.id.news_author)
    val videoList: RecyclerView = view.findViewById(R.id.videoList)
    var itemListener : VideoAdapter? = null
    val clickHelper = NewsItemHolder(itemView, 2)

    init {
        // Item animations are turned off and the list cannot take focus. itemListener starts as
        // null.
        videoList.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        videoList.itemAnimator = null
        videoList.isFocusable = false
    }
}
