/*
 * Binds one short-video page. bindPost loads the post's image and attaches a surface callback once
 * per holder. It then runs the base player bind with the video shown and autoplay off. Finally it
 * sizes the title and shows or hides the read-more and close buttons from adapter state. When
 * playback ends it seeks to the start, so shorts loop. Hiding the video turns off the buffering
 * indicator when the video's first byte is already cached.
 */
package app.home

import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.Player
import app.article.ClickDispatcher
import app.download.CacheSingleton
import app.feed.PlayablePost
import app.offer.DispatchClickListener
import app.ui.videoplayer.VideoPlayerViewHolder
import com.google.android.material.button.MaterialButton
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.Post
import listeners.PostActionListener

internal class ShortVideoViewHolder(
    val adapter: ShortVideoAdapter,
    val binding: com.lansano.otpublishers.headless.databinding.SevenViewBinding
) : VideoPlayerViewHolder(binding.a as FrameLayout, adapter.videoContainer, adapter.videoListConfig) {

    /**
     * Holders are recycled and rebound, so this flag stops bindPost from adding a second
     * PlayerSurfaceCallback. It stays false when the surface view is not a SurfaceView, so the
     * next bind tries again.
     */
    var surfaceCallbackAttached = false

    override fun onVideoHidden() {
        super.onVideoHidden()
        val proxyUrl = item?.videoUrl ?: ""
        if (proxyUrl.isNotEmpty()) {
            // The cache object comes from a provider and may be shared, so the lookup holds its
            // lock.
            val loadingIndicator = CacheSingleton.cacheProvider.get(itemView.context)
            // The first byte of the video is already cached
            val cache = synchronized(loadingIndicator) {
                loadingIndicator.getCachedBytes(proxyUrl, 0L, 1L) >= 1L
            }
            if (cache) {
                // 0 is PlayerView.SHOW_BUFFERING_NEVER.
                playerView?.setShowBuffering(0)
            }
        }
    }

    override fun bind(
        post: PlayablePost?,
        width: Int,
        height: Int,
        showVideo: Boolean,
        autoPlay: Boolean,
        listener: PostActionListener?
    ) {
        // For short videos, always show video player
        super.bind(post, width, height, true, autoPlay, listener)
    }

    override fun showThumbnail() {
        playerView?.keepScreenOn = false
        thumbnail?.visibility = View.GONE
        loadingProgress?.visibility = View.GONE
    }

    fun bindPost(post: Post, width: Int, height: Int) {
        val glide = adapter.glide
        val imageView = binding.c as ImageView
        val closeButton = binding.b as ImageButton
        val readMoreButton = binding.d as MaterialButton
        val titleView = binding.e as TextView
        // Clearing first cancels any request still running for the previous post, so a recycled
        // page cannot show a stale image. The logo drawable is shown when loading fails.
        glide.clear(imageView)
        glide.load(post.shortsImage).error(R.drawable.epoch_logo).into(imageView)
        imageView.visibility = View.VISIBLE

        val root = binding.a as FrameLayout
        initViews(root)
        if (!surfaceCallbackAttached) {
            (playerView?.videoSurfaceView as? SurfaceView)?.let { it ->
                surfaceCallbackAttached = true
                it.holder?.addCallback(PlayerSurfaceCallback(this))
            }
        }

        playerView?.visibility = View.VISIBLE
        // Calls the base bind directly, skipping this class's bind override, with showVideo forced
        // true and autoPlay false.
        super.bind(post, width, height, true, false, adapter.listener)
        (binding.g as ConstraintLayout).setPadding(
            0, 0, 0,
            adapter.overlayPadding
        )

        // Example at density 2.75: a listed user gets unlimited lines (Int.MAX_VALUE), no
        // ellipsis, a visible read-more button and an 8dp = 22px bottom margin. Otherwise the
        // title gets two lines ending in an ellipsis, read-more is gone and the margin is 16dp =
        // 44px.
        val isBlocked = adapter.blockedUserIds.contains(post.userId)
        titleView.text = post.postTitle
        titleView.setMaxLines(if (isBlocked) 0x7FFFFFFF else 2)
        titleView.setEllipsize(
            if (!isBlocked) TextUtils.TruncateAt.END else null
        )

        readMoreButton.visibility = if (isBlocked) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val density = root.context.resources.displayMetrics.density
        val layoutParams = titleView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = if (isBlocked) (density * 8).toInt() else (density * 16).toInt()
        titleView.layoutParams = layoutParams

        // New listeners are set on every bind so they capture this post, not the one a recycled
        // holder showed before.
        titleView.setOnClickListener(
            ExpandPostClickListener(adapter, post, this, density)
        )
        readMoreButton.setOnClickListener(
            ClickDispatcher(
                15,
                adapter,
                post
            )
        )
        // showControls is fixed when the adapter is built.
        closeButton.visibility = if (adapter.showControls) View.VISIBLE else View.GONE
        closeButton.setOnClickListener(
            DispatchClickListener(adapter, 5)
        )
    }

    override fun onPlaybackStateChanged(state: Int) {
        super.onPlaybackStateChanged(state)
        // When playback ends, the player seeks to 0 and plays again. With no player attached,
        // nothing happens.
        if (state == Player.STATE_ENDED) {
            val mediaPlayer = playerView?.player
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(0L)
                mediaPlayer.play()
            }
        }
    }
}
