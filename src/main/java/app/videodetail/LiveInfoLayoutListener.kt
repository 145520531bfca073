/*
 * Runs when a live-info layout has been inflated for a TvDetailFragment, and wires that view into
 * the fragment's player state. An existing videoController is pointed at the new views. Otherwise
 * a PlayerViewHolder is built and given the article model's current live info and online count,
 * when they are present. It then drops the old auto-play timer and overlay, enables the
 * orientation listener and, once the view has been laid out, calls notifyVideoActivity.
 */
package app.videodetail

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import com.lorlevex.news.R

class LiveInfoLayoutListener(private val fragment: TvDetailFragment, private val view: View) : java.util.function.Consumer<View> {
    override fun accept(inflatedView: View) {
        if (fragment.videoController != null) {
            fragment.videoController!!.reinitViews(inflatedView)
        } else {
            val imageLoader = com.bumptech.glide.Glide.with(fragment)
            fragment.videoController = PlayerViewHolder(
                inflatedView,
                fragment.appPreferences,
                fragment.videoViewModel,
                fragment.audioViewModel,
                imageLoader,
                fragment,
                fragment.fromNotification
            )
            val liveInfo = fragment.articleViewModel?.liveInfo?.value
            if (liveInfo != null) {
                fragment.videoController?.bindLiveInfo(liveInfo)
            }
            val liveCount = fragment.articleViewModel?.tipState?.value as com.lorlevex.news.server.json.RawLiveCountResponse.Data?
            if (liveCount != null) {
                fragment.videoController?.setOnlineCount(liveCount.liveCount)
            }
        }
        // The click is forwarded with the view given to the constructor, not with the tapped
        // foreground view.
        inflatedView.findViewById<View>(R.id.live_info_foreground)?.setOnClickListener {
            app.article.ArticleClickListener(fragment, 1).onClick(view)
        }
        // Cancels a pending auto-play countdown before the overlay reference is replaced.
        if (fragment.autoPlayTimer != null) {
            fragment.autoPlayTimer!!.cancel()
            fragment.autoPlayTimer = null
        }
        if (fragment.autoPlayNextOverlay != null) {
            fragment.autoPlayNextOverlay!!.visibility = View.GONE
        }
        fragment.autoPlayNextOverlay = inflatedView.findViewById<ConstraintLayout>(R.id.autoPlayNextOverlay)
        fragment.enableOrientationListener()
        inflatedView.doOnLayout {
            TvDetailFragment.notifyVideoActivity(fragment)
        }
    }
}
