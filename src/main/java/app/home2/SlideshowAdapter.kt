/*
 * Lists slides that are either images or videos, all in one view holder type. Each video slide
 * gets its own muted, looping ExoPlayer, and its thumbnail stays visible until playback starts.
 * Players are recorded in activePlayers by adapter position, and only the one at currentPosition
 * starts on bind. A holder's player is released when it is rebound or recycled, through
 * VideoSlideViewHolder.releasePlayer, which also removes it from the map.
 */
package app.home2

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideoPlayerBinding
import com.bumptech.glide.RequestManager
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lorlevex.news.R
import androidx.viewbinding.ViewBindings as ViewLookup

class SlideshowAdapter(
    val glide: RequestManager,
    val onPhotoClick: () -> Unit
) : ListAdapter<SlideItem, RecyclerView.ViewHolder>(NodeWrapperDiff.SLIDES) {

    /**
     * Keyed by binding position at bind time; releasePlayer removes entries by value.
     */
    val activePlayers = mutableMapOf<Int, ExoPlayer>()
    /**
     * Only a player bound at this position starts on bind; the others are prepared but paused.
     */
    var currentPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = v_2.c(parent, "parent", R.layout.item_eds_slideshow_slide, parent, false)
        // missingId moves on after each successful lookup, so the exception names the view that
        // was not found.
        var missingId = R.id.iv_slide_image
        val slideImage = ViewLookup.findChildViewById(view, R.id.iv_slide_image) as ImageView?
        if (slideImage != null) {
            missingId = R.id.slide_player_view
            val playerView = ViewLookup.findChildViewById(view, R.id.slide_player_view) as PlayerView?
            if (playerView != null) {
                val videoBinding = VideoPlayerBinding(view as FrameLayout, slideImage, playerView)
                return VideoSlideViewHolder(this, videoBinding)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns VideoSlideViewHolder, so this cast holds.
        val vh = holder as VideoSlideViewHolder
        val item = getItem(position) as SlideItem
        val clickListener = vh.listener

        if (item.isVideo) {
            // A rebound holder may still own the previous slide's player; releasing it first frees
            // it before a new one is made.
            vh.releasePlayer()

            vh.binding.content.visibility = View.VISIBLE
            vh.binding.content.setOnClickListener(clickListener)

            // Without a thumbnail the video URL itself is handed to Glide.
            val thumbUrl = item.thumbnailUrl ?: item.imageUrl

            glide.load(thumbUrl)
                .placeholder(R.drawable.epoch_logo)
                .into(vh.binding.content as ImageView)

            val newPlayer = ExoPlayer.Builder(vh.binding.root.context).build().apply {
                volume = 0f
                repeatMode = Player.REPEAT_MODE_ONE

                setMediaItem(MediaItem.fromUri(item.imageUrl))

                prepare()

                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        // The thumbnail comes back when playback ends, or when the player is ready
                        // but not playing.
                        if (state == Player.STATE_ENDED || (state == Player.STATE_READY && !isPlaying)) {
                            vh.binding.content.visibility = View.VISIBLE
                        }
                    }

                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        if (isPlaying) {
                            // The thumbnail is hidden only once playback is running, so the player
                            // view does not show blank before that.
                            vh.binding.content.visibility = View.GONE
                        }
                    }
                })
            }

            (vh.binding.overlay as PlayerView).visibility = View.VISIBLE
            vh.binding.overlay.setPlayer(newPlayer)

            vh.binding.overlay.setOnClickListener(clickListener)

            vh.player = newPlayer

            val adapterPos = vh.bindingAdapterPosition
            // Without a valid position the player is still held by the holder but is neither
            // recorded nor started.
            if (adapterPos != RecyclerView.NO_POSITION) {
                activePlayers[adapterPos] = newPlayer

                if (adapterPos == currentPosition) {
                    newPlayer.play()
                }
            }

        } else {
            // The holder may have shown a video before, so its player is released and hidden.
            vh.releasePlayer()

            (vh.binding.overlay as PlayerView).visibility = View.GONE
            vh.binding.content.visibility = View.VISIBLE
            vh.binding.content.setOnClickListener(clickListener)

            glide.load(item.imageUrl)
                .placeholder(R.drawable.epoch_logo)
                .into(vh.binding.content as ImageView)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder as VideoSlideViewHolder)
        // Frees the player once the slide leaves the list, so players do not build up as slides
        // scroll past.
        holder.releasePlayer()
    }
}
