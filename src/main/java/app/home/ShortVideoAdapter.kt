/*
 * Supplies the pages of a short-video pager from a list of Post items. onCreateViewHolder checks
 * the item layout's required children, wraps seven views in a binding and hands it to
 * ShortVideoViewHolder. A full bind passes the stored positions, and holders read overlayPadding,
 * blockedUserIds, showControls, glide and listener from this adapter in bindPost. A bind carrying
 * the "overlay_padding" payload only updates padding.
 */
package app.home

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.home2.DiffCallback
import app.player2.AdapterHost
import app.player2.PlaybackSettingsViewModel
import com.google.android.material.button.MaterialButton
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.Post
import androidx.viewbinding.ViewBindings as ViewFinder

/**
 * Pager adapter for short videos. Posts are diffed with DiffCallback.postCallback, and each item fills the
 * whole list.
 */
internal class ShortVideoAdapter(
    val videoContainer: VerticalVideoFragment,
    val glide: com.bumptech.glide.RequestManager,
    val videoListConfig: PlaybackSettingsViewModel,
    val listener: VerticalVideoFragment,
    val showControls: Boolean
) : ListAdapter<Post, RecyclerView.ViewHolder>(DiffCallback.postCallback as androidx.recyclerview.widget.DiffUtil.ItemCallback<Post>), AdapterHost {

    /**
     * The position now playing (width) and the one that played before (height), as AdapterHost
     * keeps them; passed unchanged to every bindPost.
     */
    var width = 0
    var height = 0

    /**
     * Only stores the position and rebinds nothing, so bound holders keep the width they received
     * at their last bind until they are bound again.
     */
    override fun setCurrentPosition(position: Int) {
        width = position
    }

    override fun currentPosition(): Int = width

    override fun previousPosition(): Int = height
    /**
     * Bottom padding in pixels for the layout that bindPost pads. After changing it, notify items
     * with the "overlay_padding" payload so bound pages update without a full rebind.
     */
    var overlayPadding = 0
    /**
     * User ids checked in bindPost: a post whose userId is in the set gets an unlimited title and
     * a visible read-more button. Adding an id twice has no effect.
     */
    val blockedUserIds = LinkedHashSet<Long>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2.c(
            parent,
            "parent",
            R.layout.item_eds_vertical_short_video_item,
            parent,
            false
        )
        // Checks the item's required views; yields the id of the first missing one
        val missingId = run {
            // Each cast is to a nullable type, so an absent view gives null, but a view of another
            // class throws ClassCastException. Only six of the found views are kept; the rest just
            // have to exist.
            if (ViewFinder.findChildViewById(view, R.id.btn_cc) as ImageButton? == null) return@run R.id.btn_cc
            if (ViewFinder.findChildViewById(view, R.id.btn_click_to_unmute) as MaterialButton? == null) {
                return@run R.id.btn_click_to_unmute
            }
            val btnClose = ViewFinder.findChildViewById(view, R.id.btn_close) as ImageButton?
                ?: return@run R.id.btn_close
            if (ViewFinder.findChildViewById(view, R.id.btn_mute) as ImageButton? == null) return@run R.id.btn_mute
            if (ViewFinder.findChildViewById(view, R.id.btn_play) as ImageButton? == null) return@run R.id.btn_play
            if (ViewFinder.findChildViewById(view, R.id.btn_play_pause) as ImageButton? == null) {
                return@run R.id.btn_play_pause
            }
            val btnReadMore = ViewFinder.findChildViewById(view, R.id.btn_read_more) as MaterialButton?
                ?: return@run R.id.btn_read_more
            if (ViewFinder.findChildViewById(view, R.id.btn_reload) as ImageButton? == null) return@run R.id.btn_reload
            if (ViewFinder.findChildViewById(view, R.id.btn_share) as ImageButton? == null) return@run R.id.btn_share
            if (ViewFinder.findChildViewById(view, R.id.btn_unmute) as ImageButton? == null) return@run R.id.btn_unmute
            if (ViewFinder.findChildViewById(view, R.id.error_container) as LinearLayout? == null) {
                return@run R.id.error_container
            }
            val ivImage = ViewFinder.findChildViewById(view, R.id.iv_image) as ImageView?
                ?: return@run R.id.iv_image
            if (ViewFinder.findChildViewById(view, R.id.loadingProgressbar) as ProgressBar? == null) {
                return@run R.id.loadingProgressbar
            }
            if (ViewFinder.findChildViewById(view, R.id.ly_replay) as LinearLayoutCompat? == null) {
                return@run R.id.ly_replay
            }
            if (ViewFinder.findChildViewById(view, R.id.ly_share) as LinearLayoutCompat? == null) {
                return@run R.id.ly_share
            }
            if (ViewFinder.findChildViewById(view, R.id.progressBar) as ProgressBar? == null) {
                return@run R.id.progressBar
            }
            val tapControlOverlay = ViewFinder.findChildViewById(view, R.id.tap_control_overlay) as FrameLayout?
                ?: return@run R.id.tap_control_overlay
            if (ViewFinder.findChildViewById(view, R.id.tv_error_message) as TextView? == null) {
                return@run R.id.tv_error_message
            }
            val tvVideoTitle = ViewFinder.findChildViewById(view, R.id.tv_video_title) as TextView?
                ?: return@run R.id.tv_video_title
            val videoOverlay = ViewFinder.findChildViewById(view, R.id.video_overlay) as ConstraintLayout?
                ?: return@run R.id.video_overlay
            if (ViewFinder.findChildViewById(view, R.id.video_player_view) as PlayerView? == null) {
                return@run R.id.video_player_view
            }
            // The layout root must be a FrameLayout, or this cast throws.
            val root = view as FrameLayout
            val binding = com.lansano.otpublishers.headless.databinding.SevenViewBinding(
                root,
                btnClose,
                ivImage,
                btnReadMore,
                tvVideoTitle,
                tapControlOverlay,
                videoOverlay
            )
            // -1 is MATCH_PARENT, for both width and height.
            root.layoutParams = RecyclerView.LayoutParams(-1, -1)
            // run is inline, so this return leaves onCreateViewHolder directly. The code after run
            // is reached only when a required view is missing.
            return ShortVideoViewHolder(this, binding)
        }
        // getResourceName returns the full package:type/name form, so the message names the exact
        // missing id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Every full bind passes the same stored width and height, read at the moment of binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as ShortVideoViewHolder)
            .bindPost(getItem(position), width, height)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val viewHolder = holder as ShortVideoViewHolder
        // If the payload list holds "overlay_padding", only the padding is reapplied, and any
        // other payloads in the same list are ignored.
        if (payloads.contains("overlay_padding")) {
            (viewHolder.binding.g as ConstraintLayout)
                .setPadding(0, 0, 0, overlayPadding)
        } else {
            // The base implementation ignores payloads and calls the two-argument
            // onBindViewHolder, which runs a full bindPost.
            super.onBindViewHolder(viewHolder, position, payloads)
        }
    }
}
