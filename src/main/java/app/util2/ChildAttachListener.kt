/*
 * Reacts to children of a RecyclerView entering and leaving the window, in a mode fixed by the
 * constructor used. Mode 0: a detached child whose holder is a VideoContainer gets onVideoResumed
 * while the host allows playback. Mode 1: an attached child of item view type 74 has its
 * PlayerView handed to the fragment's videoController, if both exist.
 */
package app.util2

import android.view.View
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.home.VideoContainer
import app.videodetail.TvDetailFragment
import app.article.ArticleState
import com.lorlevex.news.R

class ChildAttachListener
/**
 * mode is set only by the public constructors, 0 with a VideoContainer host and 1 with a
 * TvDetailFragment host, which is what makes the cast in the mode 1 branch hold.
 */
private constructor(
    private val mode: Int,
    private val recyclerView: RecyclerView,
    private val host: VideoContainer,
) : RecyclerView.OnChildAttachStateChangeListener {
    constructor(
        host: VideoContainer,
        recyclerView: RecyclerView
    ) : this(
        mode = 0,
        recyclerView,
        host
    )

    constructor(
        recyclerView: RecyclerView,
        host: TvDetailFragment
    ) : this(
        mode = 1,
        recyclerView,
        host
    )

    private fun clearChild(view: View) {}

    override fun onChildViewDetachedFromWindow(view: View) {
        when (mode) {
            0 -> {
                if (host.isPlaybackAllowed()) {
                    val holder = recyclerView.getChildViewHolder(view)
                    if (holder is VideoContainer) {
                        holder.onVideoResumed()
                    }
                }
            }
            else -> {

            }
        }
    }

    override fun onChildViewAttachedToWindow(child: View) {
        when (mode) {
            0 -> {
            }
            else -> {
                val holder = recyclerView.getChildViewHolder(child)
                if (holder == null || holder.itemViewType != 74) return
                val playerView: PlayerView = child.findViewById<PlayerView>(R.id.video_player_view) ?: return
                val controller: ArticleState? = (host as TvDetailFragment).videoController
                controller?.attachPlayer(playerView)
            }
        }
    }
}
