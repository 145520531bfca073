/*
 * Routes taps on the audio player's controls to one of several actions, chosen by the integer code
 * given when the listener is built, so one class serves many buttons. Codes 0 and 1 open bottom
 * sheets, 2 opens the current post's author, 3 launches a share chooser, 4 raises a comments
 * request, 5 closes the player, and every other code toggles the bookmark. Comments and the
 * not-pinned case don't act directly: they post true to audioDetailViewModel flags that
 * AudioStateObserver handles and resets.
 */
package app.audio

import android.content.Intent
import android.view.View
import app.podcast.PodcastActionSheet
import app.util2.AppUtils
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

/**
 * Codes outside 0 to 5 all fall into the bookmark branch, so a mistyped code quietly becomes a
 * bookmark toggle.
 */
class AudioClickListener(val fragment: AudioPlayerFragment,
                         val action : Int
) : View.OnClickListener {
    override fun onClick(inputView: View?) {
        when(action) {
            // playback speed settings
            0 -> {
                val sheet = PlaybackSpeedFragment()
                sheet.show(
                   fragment. parentFragmentManager, "AudioPlaybackSpeedSettingFragment"
                )
            }
            // podcast actions
            1 -> {
                PodcastActionSheet().show(fragment.parentFragmentManager,"PodCastActionBottomSheet")
            }
            // author page
            2 -> {
                // With no current post nothing happens, and a host activity that isn't a
                // HomeActivity makes the cast throw.
                fragment.audioViewModel.currentPost?.let { post ->
                    val authorId = post.authorId
                    (fragment.activity as HomeActivity).openAuthor(authorId, "", "", null)
                }
            }
            // share
            3 -> {
                // Recorded before the chooser opens; 0 when no post is loaded.
                fragment.lastPosition = fragment.audioViewModel.currentPost?.id ?: 0L
                val title = fragment.audioViewModel.currentPost?.title ?: ""
                val url = fragment.audioViewModel.currentPost?.url ?: ""
                fragment.getString(R.string.download_title)
                // A missing title or URL becomes an empty string, so the chooser still opens
                // without a current post.
                val shareIntent = Intent.createChooser(
                    AppUtils.createShareIntentPlain(title, url), null
                )
                fragment.resultLauncher.launch(shareIntent)
            }
            // comments
            4 -> {
                // Only raises the flag; AudioStateObserver kind 2 opens the comments on true and
                // posts false back.
                fragment.audioDetailViewModel.isLoading.postValue(true)
            }
            5 -> fragment.closePlayer()

            // bookmark toggle
            else -> {
                // A null audioPlayerModel counts as not pinned, so no save or unsave happens until
                // kind 5 has stored a state.
                if (fragment.audioPlayerModel?.isPinned == true) {
                    fragment.audioViewModel.currentPost?.apply {
                        // Active mirrors the bookmark icon that the observer sets. A bookmarked
                        // post goes to unsavePost, and an unbookmarked one to savePost.
                        if (fragment.active) {
                            fragment.audioDetailViewModel.unsavePost(id)
                        } else {
                            fragment.audioDetailViewModel.savePost(title, url, thumbnailImage, trackAuthors, id)
                        }
                    }
                } else {
                    // AudioStateObserver kind 3 treats this as login required and clears it
                    // afterwards.
                    fragment.audioDetailViewModel.hasError.postValue(true)
                }
            }
        }


    }

}
