package app.podcast

import android.text.Html
import app.feed.PlayablePost
import app.model.ArticleState
import app.model.Bookmark
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import format.DateFormatter

/**
 * One observer class serves the podcast player's streams; kind picks the branch: 0 the account, 1
 * the player status, 2 the thumbnail, 3 the bookmark, 4 a comments request, 5 a login request and
 * 6 the playing post. Each branch casts the value to its own type.
 */
class AudioViewUpdater(val fragment: AudioPlayerFragment, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val binding = fragment.binding ?: return
        when (kind) {
            0 -> fragment.audioPost = value as ArticleState?
            // Any status change relabels the speed button from the player.
            1 -> binding.playbackSpeed.text = AudioPlayerFragment.formatPlaybackSpeed(
                fragment.audioViewModel.player?.playbackParameters?.speed ?: 1f
            )
            2 -> Glide.with(fragment).load(value as String?).into(binding.audioThumbnail)
            3 -> {
                fragment.isSaved = (value as Bookmark?)?.isBookmarked == true
                binding.audioBookmark.setImageResource(
                    if (fragment.isSaved) R.drawable.ic_podcast_bookmarked else R.drawable.ic_podcast_bookmark
                )
            }
            4 -> if (value as Boolean) {
                fragment.audioViewModel.currentPost?.apply {
                    (fragment.activity as? HomeActivity)?.openComments(id, url, title, 0)
                }
                // Reset so the same request is not acted on twice.
                fragment.audioDetailViewModel.isLoading.postValue(false)
            }
            5 -> if (value as Boolean) {
                (fragment.activity as? HomeActivity)?.showLoginDialog()
                fragment.audioDetailViewModel.hasError.postValue(false)
            }
            else -> {
                // A cleared post closes the player.
                val post = value as PlayablePost? ?: return fragment.closePlayer()
                binding.title.text = Html.fromHtml(post.title ?: "", Html.FROM_HTML_MODE_LEGACY)
                binding.authorName.text = post.author
                binding.dateTime.text = DateFormatter.formatDate(fragment.requireContext(), post.date)
                binding.audioPlayerView.player = fragment.audioViewModel.player
                binding.playbackSpeed.text = AudioPlayerFragment.formatPlaybackSpeed(
                    fragment.audioViewModel.player?.playbackParameters?.speed ?: 1f
                )
            }
        }
    }
}
