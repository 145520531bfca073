/*
 * Holds a video section (a label, the first post's title and a sideways-scrolling video list) and
 * extends VideoViewHolder with the feed adapter's videoContainer and videoListConfig. The list's
 * adapter starts null and is not set here.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import app.home.feed.VideoAdapter
import app.ui.videoplayer.ItemViewHolder
import app.ui.videoplayer.VideoViewHolder

internal class VideoSectionViewHolder(private val feedAdapter: HomeNewsAdapter, view: View) :
    VideoViewHolder(view, feedAdapter.videoContainer, feedAdapter.videoListConfig) {
    val videoLabel: TextView = view.findViewById(R.id.video_news_label)
    val firstPostTitle: TextView = view.findViewById(R.id.first_post_title)
    val videoList: RecyclerView = view.findViewById(R.id.videoList)
    var adapter: VideoAdapter? = null

    init {
        videoList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // 不需要animator
        videoList.itemAnimator = null
        // 不抢占焦点
        videoList.isFocusable = false
    }

    /**
     * This property is declared after init, so Kotlin's top-to-bottom initializer order creates it
     * only after the list setup has run.
     */
    val itemDecorator = ItemViewHolder(itemView, 1)
}
