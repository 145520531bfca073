/*
 * Implements one Observer whose integer `object` selects among three behaviours, with object1 and
 * object2 cast to the types that branch expects. Branch 0 copies TriggerSignal fields into a
 * Banner2 and posts it to the ViewModel's pendingSource. Branch 1 opens the details page URL and
 * notifies the fragment when the value is true. Any other selector syncs audio play state with a
 * post row and a play button.
 */
package app.ui

import android.widget.ImageView
import androidx.lifecycle.Observer
import articles.ArticleDetailsFragment
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import navigation.WebNavigator
import signals.TriggerSignal

class LiveVideoObserver(val `object`: Int, val `object1`: Any, val `object2`: Any) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        when (`object`) {
            0 -> {
                val settingsViewModel = `object1` as SettingsViewModel
                val banner = `object2` as Banner2
                // A null value is allowed by the cast, but the assertion below then throws.
                val triggerSignal = o as TriggerSignal?

                banner.messageUI = triggerSignal!!.allowOne
                banner.messageULR = triggerSignal.allowTwo + " " + triggerSignal.allowThree
                banner.currentOS = triggerSignal.allowFour

                // Requires pendingSource to exist already; otherwise this throws.
                settingsViewModel.pendingSource!!.value = banner
            }
            1 -> {
                val homeActivity = `object1` as HomeActivity
                val detailsFragment = `object2` as ArticleDetailsFragment
                if (o as Boolean) {
                    WebNavigator.openUrl(homeActivity, detailsFragment.pageUrl, "", "GameCorner", null)
                    detailsFragment.onLinkOpened()
                }
            }
            else -> {
                val details = `object1` as ArticleDetailsFragment
                val playButton = `object2` as ImageView
                val isPlaying = o as Boolean

                // Row 0 is updated only when the playing audio matches the current post; the
                // button icon below updates regardless.
                if (details.playingAudioUrl != null) {
                    val newAudioUrl = details.getAudioViewModel().currentPost?.audioUrl
                    if (newAudioUrl == details.playingAudioUrl) {
                        details.articleItem?.post?.isAudioPlaying = isPlaying
                        details.adapter?.notifyItemChanged(0)
                    }
                }
                playButton.setImageResource(if (isPlaying) R.drawable.cast_ic_mini_controller_pause else R.drawable.cast_ic_mini_controller_play)
            }
        }
    }
}
