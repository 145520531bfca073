/*
 * Handles clicks on the audio player's controls, with one listener instance per control and the
 * integer action selecting the behaviour. Each branch reads the host AudioPlayerFragment and its
 * view models. It opens the action sheet or speed dialog, navigates to the author or the post
 * detail, shares the post, or toggles saving. Any unmatched action closes the player.
 */
package app.podcast

import android.content.Intent
import android.view.View
import app.article.ItemType
import app.audio.PlaybackSpeedFragment
import app.util2.AppUtils
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

class AudioActionClickListener(val fragment: AudioPlayerFragment, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            1 -> {
                val sheet = PodcastActionSheet()
                sheet.show(fragment.parentFragmentManager, "PodCastActionBottomSheet")
            }

            0 -> {
                val dialog = PlaybackSpeedFragment()
                dialog.show(fragment.parentFragmentManager, "AudioPlaybackSpeedSettingFragment")
            }

            2 -> {
                val host = fragment
                val post = fragment.audioViewModel.currentPost
                post?.let {
                    // Does nothing when there is no current post. The hard cast throws if the
                    // fragment is hosted outside HomeActivity.
                    val authorId = it.authorId
                    (host.activity as HomeActivity).openAuthor(authorId, "", "", null)
                }
            }

            3 -> {
                val host = fragment
                val audioPost = fragment.audioViewModel.currentPost
                // With no current post, lastPosition becomes 0 and the share uses an empty title
                // and URL.
                host.lastPosition = audioPost?.id ?: 0L
                val title = audioPost?.title ?: ""
                val url = audioPost?.url ?: ""
                host.getString(R.string.download_title)
                val intent = Intent.createChooser(AppUtils.createShareIntentPlain(title, url), null)
                // Launching through the fragment's own launcher delivers the chooser result back
                // to that fragment.
                host.activityResultLauncher.launch(intent)
            }

            4 -> {
                // postValue can be called from any thread, and observers receive the value later
                // on the main thread.
                fragment.audioDetailViewModel.isLoading.postValue(true)
            }

            5 -> {
                val host = fragment
                // A null audioPost counts as not pinned, so it takes the hasError path. The pin
                // check reads audioPost, while the toggle acts on audioViewModel.currentPost.
                if (host.audioPost?.isPinned ?: false) {
                    val post = fragment.audioViewModel.currentPost
                    // Toggles the saved state of the current post
                    post?.let {
                        if (host.isSaved) {
                            host.audioDetailViewModel.unsavePost(it.id)
                        } else {
                            host.audioDetailViewModel.savePost(it.title, it.url, it.thumbnailImage, it.trackAuthors, it.id)
                        }
                    }
                } else {
                    fragment.audioDetailViewModel.hasError.postValue(true)
                }
            }

            6 -> {
                val post = fragment.audioViewModel.currentPost
                var actionType = ItemType.first
                // The safe cast means nothing happens outside HomeActivity, and nothing happens
                // when there is no current post.
                post?.let { (fragment.activity as? HomeActivity)?.openPostDetail(it.id, false, false, "PodCast", "", false, emptyList(), sectionName = "", itemType = actionType) }
            }

            else -> {
                // Every action value not listed above, including negative values, closes the
                // player.
                fragment.closePlayer()
            }
        }
    }
}
