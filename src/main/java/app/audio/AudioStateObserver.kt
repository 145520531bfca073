/*
 * Applies values from the view models to AudioPlayerFragment's views and fields, with the kind
 * given at construction choosing the branch. The value arrives as Any? and each branch casts it,
 * so a value of the wrong type throws. Kind 1 sets fragment.active and kind 5 sets
 * audioPlayerModel, and AudioClickListener reads both to choose save, unsave or the error flag.
 * Kinds 2 and 3 act on true and then post false back, so each request fires once. The branches
 * that touch views need binding to be non-null.
 */
package app.audio

import format.DateFormatter
import android.text.Html
import app.feed.PlayablePost
import app.model.ArticleState
import app.model.Bookmark
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

/**
 * Kinds 0 to 5 have their own branches, and any other kind is read as a playback speed that must
 * be a Float.
 */
class AudioStateObserver(val fragment: AudioPlayerFragment, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            // comments requested
            2 -> {
                if (value as Boolean) {
                    fragment.audioViewModel.currentPost?.apply {
                        (fragment.activity as? HomeActivity)?.openComments(
                            id, url, title, 0
                        )
                    }
                    // Resetting makes the request fire once, and the false that follows is skipped
                    // by the check above.
                    fragment.audioDetailViewModel.isLoading.postValue(false)
                }
            }
            // current audio changed
            4 -> {
                // A null post skips the update, and the text is read from currentPost, with a
                // missing date shown as 0 and a missing title as empty.
                value as PlayablePost?
                if (value != null) {
                    fragment.binding!!.dateTime.text = DateFormatter.formatDate(fragment.requireContext(), fragment.audioViewModel.currentPost?.date ?: 0L)
                    fragment.binding!!.title.text = Html.fromHtml(fragment.audioViewModel.currentPost?.title ?: "", Html.FROM_HTML_MODE_LEGACY)
                    fragment.binding!!.authorName.text = fragment.audioViewModel.currentPost?.author
                    fragment.binding!!.audioPlayerView.player = fragment.audioViewModel.player
                    // A player without parameters shows the speed as 1f.
                    fragment.binding!!.playbackSpeed.text =
                        AudioPlayerFragment.formatSpeed(fragment.audioViewModel.player?.playbackParameters?.speed ?: 1f)
                    // Loads details for the new post's id and thumbnail.
                    fragment.audioDetailViewModel.loadAudioDetails(value.id, value.thumbnailImage)
                }
            }
            // bookmark state
            1 -> {
                value as Bookmark?
                if (value?.isBookmarked == true) {
                    fragment.active = true
                    fragment.binding!!.audioBookmark.setImageResource(R.drawable.ic_podcast_bookmarked)
                } else {
                    fragment.active = false
                    fragment.binding!!.audioBookmark.setImageResource(R.drawable.ic_podcast_bookmark)
                }
            }
            5 -> {
                // Null is stored as well, and AudioClickListener then posts the error flag in
                // place of toggling.
                value as ArticleState?
                fragment.audioPlayerModel = value
            }
            // thumbnail url
            0 -> {
                // Here the value must be a non-null String.
                value as String
                Glide.with(fragment).load(value).into(fragment.binding!!.audioThumbnail)
            }
            // login required
            3 -> {
                if (value as Boolean) {
                    (fragment.activity as? HomeActivity)?.showLoginDialog()
                    // Cleared after the dialog so the same error doesn't reopen it.
                    fragment.audioDetailViewModel.hasError.postValue(false)
                }
            }
            // playback speed
            else -> {
                // Uses the same formatSpeed helper that kind 4 calls when a new post loads.
                fragment.binding!!.playbackSpeed.text = AudioPlayerFragment.formatSpeed(value as Float)
            }
        }
    }




}
