/*
 * Tailors the article detail screen. It reshapes the post list into rows, picks the grid column
 * count, and ties the orientation listener to tablet size and resume state. It also moves the
 * player onto the activity's secondary view while picture-in-picture is active. The
 * picture-in-picture code sets the PlayerViewHolder's overlayView on entry, and releaseOverlay
 * clears it on exit or when the view is destroyed. Both paths do nothing unless videoController is
 * a PlayerViewHolder.
 */
package app.videodetail

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ScreenScrollListener
import com.bumptech.glide.RequestManager
import com.alsavio.custom.VideoActivity
import com.lorlevex.news.R
import com.lorlevex.news.common.SimplePostModel
import app.util2.ChildAttachListener
import callbacks.RowCallback
import jm.ArticleDetailFragment
import app.article.ArticleState
import app.article.LiveChatFragment
import app.article.LiveInfoData
import app.feed.PlayablePost
import util.DeviceUtils

class TvDetailFragment : ArticleDetailFragment() {

    override fun wrapPosts(posts: ArrayList<PlayablePost>): List<Any> {
        // Leading placeholder row
        val singleArticleList = listOf(SimplePostModel().apply {
            viewType = 74
            id = -1
        })
        val postCount = posts.size
        val wrappedPosts = ArrayList<Any>(postCount)
        val transientPosts = ArrayList<PlayablePost>()

        // A 99 post opens a series, and any type outside 99 to 104 closes it.
        var inVideoSeries = false
        var videoCount = 0

        // A series keeps at most 9 items; types 103 and 104 are held back until the series ends
        for (post in posts) {
            // Example: 99,103,100,5 becomes 99,100,103,5, and a 99 followed by twelve 100s keeps
            // only the first nine.
            when (post.viewType) {
                99 -> {
                    // Flushes held items before the new series header so they stay with the
                    // previous series.
                    wrappedPosts.addAll(transientPosts)
                    transientPosts.clear()
                    wrappedPosts.add(post)
                    inVideoSeries = true
                    videoCount = 0
                }
                100, 101, 102 -> {
                    if (inVideoSeries) {
                        // The count is shared by types 100 to 104, so at most 9 of them follow
                        // each 99. Extra items are dropped, not moved.
                        if (videoCount < 9) {
                            // Series video
                            wrappedPosts.add(post)
                            videoCount++
                        }
                    } else {
                        // Outside a series, posts pass through in order.
                        wrappedPosts.add(post)
                    }
                }
                103, 104 -> {
                    if (inVideoSeries) {
                        if (videoCount < 9) {
                            // Keep transient
                            transientPosts.add(post)
                            videoCount++
                        }
                    } else {
                        wrappedPosts.add(post)
                    }
                }
                else -> {
                    wrappedPosts.addAll(transientPosts)
                    transientPosts.clear()
                    wrappedPosts.add(post)
                    inVideoSeries = false
                }
            }
        }

        // Flushes items still held when the list ends inside a series.
        wrappedPosts.addAll(transientPosts)
        transientPosts.clear()

        return singleArticleList + wrappedPosts
    }

    override fun getColumnCount(): Int {
        val fragmentActivity = requireActivity()
        // Non-tablets use a fixed 3 columns, and tablets defer to the superclass.
        if (!DeviceUtils.isTablet(fragmentActivity)) {
            return 3
        } else {
            return super.getColumnCount()
        }
    }

    override fun onSelected(liveInfoData: LiveInfoData) {
        // Read before super.onSelected, so it reflects the panel shown before selection. If a live
        // chat was already showing, the list keeps its scroll position; otherwise it jumps to the
        // top.
        val onlyVideoChanged = childFragmentManager.findFragmentById(R.id.fragment_container_comment) is LiveChatFragment
        super.onSelected(liveInfoData)
        if (!onlyVideoChanged) {
            view?.findViewById<RecyclerView>(R.id.content_list)?.scrollToPosition(0)
        }
    }

    override fun accept(value: PictureInPictureModeChangedInfo) {
        // Picture-in-picture change events go to the same handler as the override.
        onPictureInPictureChanged(value)
    }

    fun enableOrientationListener() {
        val fragmentActivity = requireActivity()
        // Enables only on tablets while resumed, so a configuration change during pause does not
        // turn it back on.
        if (DeviceUtils.isTablet(fragmentActivity) && isResumed) {
            orientationListener?.enable()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val videoActivity = activity as? VideoActivity
        // Changes made in or while entering picture-in-picture skip the orientation and list
        // updates.
        if (videoActivity != null && (videoActivity.isInPictureInPictureMode || videoActivity.enteringPictureInPicture)) {
            return
        }
        val fragmentActivity = requireActivity()
        if (!DeviceUtils.isTablet(fragmentActivity)) {
            orientationListener?.disable()
        } else {
            enableOrientationListener()
        }
        val rv = view?.findViewById<RecyclerView>(R.id.content_list)
        // Queued on the list's message queue, so it runs after the current configuration handling.
        rv?.post(RowCallback(rv, 25))
    }

    override fun onDestroyView() {
        // Returns the player from the overlay before the views go away, which hides the secondary
        // view.
        val viewHolder = videoController as? PlayerViewHolder
        viewHolder?.releaseOverlay()
        super.onDestroyView()
    }

    override fun onPause() {
        // Disabled before the pause proceeds, and re-enabled only through onResume.
        orientationListener?.disable()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Called after super.onResume because enableOrientationListener requires isResumed.
        enableOrientationListener()
    }

    override fun onViewCreated(paramView: View, paramBundle: Bundle?) {
        super.onViewCreated(paramView, paramBundle)
        // Skipped when contentAdapter is null, in which case no callbacks are installed.
        contentAdapter?.apply {
            videoPlayerCallback = LiveInfoLayoutListener(this@TvDetailFragment, paramView)
            shareImageCallback = ShareImageCallback()
        }
        val recyclerView: RecyclerView? = paramView.findViewById(R.id.content_list)
        recyclerView?.addOnChildAttachStateChangeListener(ChildAttachListener(recyclerView, this))
        recyclerView?.addOnScrollListener(ScreenScrollListener(this, 1))

        val fragmentActivity = requireActivity()
        // Only large screens get the spacing decoration, which is scaled by display density.
        if (DeviceUtils.isLargeScreen(fragmentActivity) && recyclerView != null) {
            val density = resources.displayMetrics.density
            recyclerView.addItemDecoration(PostItemDecoration(density))
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_epoch_tv_detail

    override fun createVideoController(view: View, glideRequests: RequestManager): ArticleState? {
        return null
    }

    override fun onPictureInPictureChanged(pictureInPictureModeChangedInfo: PictureInPictureModeChangedInfo) {
        super.onPictureInPictureChanged(pictureInPictureModeChangedInfo)

        // Each guard exits when the holder, the VideoActivity or its secondary view is missing.
        val viewHolder = videoController as? PlayerViewHolder ?: return
        val activity = activity as? VideoActivity ?: return
        val secondaryPlayerView = activity.secondaryPlayerView ?: return

        // Leaving picture-in-picture hands playback back to the item view.
        if (!pictureInPictureModeChangedInfo.isInPictureInPictureMode) {
            viewHolder.releaseOverlay()
        } else {
            // The secondary view already holds playback, so nothing moves.
            if (activity.getActivePlayerView() == secondaryPlayerView) {
                return
            }
            val id = videoViewModel?.post?.id
            val currentId = articleId
            // Acts only when the playing post is this fragment's article.
            if (id == null || id != currentId) {
                return
            }
            // Takes the player at most once. It turns the controller off, shows the view, moves
            // the player from the bound item view and sets overlayView, so attachPlayer and
            // reinitViews leave it there.
            if (viewHolder.overlayView == null) {
                val player = viewHolder.playerViewModel?.player
                if (player != null) {
                    secondaryPlayerView.useController = false
                    secondaryPlayerView.visibility = View.VISIBLE
                    PlayerView.switchTargetView(player, viewHolder.playerView2, secondaryPlayerView)
                    viewHolder.overlayView = secondaryPlayerView
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun notifyVideoActivity(fragmentchid: TvDetailFragment) {
            // Picture-in-picture params exist from API 26, so older devices and non-VideoActivity
            // hosts skip the update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val videoActivity = fragmentchid.activity as? VideoActivity
                videoActivity?.updatePictureInPictureParams()
            }
        }
    }
}
