package app.ui

import android.widget.ImageView
import androidx.lifecycle.Observer
import app.article.LiveInfoData
import com.lorlevex.news.R
import jm.ArticleDetailFragment

/**
 * The article screen's observers; kind picks what receiver and target are. Kind 1 (the
 * HomeActivity and the fragment) hands the article's live info to the header video controller;
 * kind 2 (the fragment and the mini player's button), on each playback state change, shows pause
 * while the audio player plays, else play.
 */
class StateObserver(private val kind: Int, private val receiver: Any, private val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            1 -> {
                val liveInfo = value as LiveInfoData? ?: return
                (target as ArticleDetailFragment).videoController?.bindLiveInfo(liveInfo)
            }
            else -> (target as ImageView).setImageResource(
                if ((receiver as ArticleDetailFragment).audioViewModel.player?.isPlaying == true) R.drawable.cast_ic_mini_controller_pause else R.drawable.cast_ic_mini_controller_play
            )
        }
    }
}
