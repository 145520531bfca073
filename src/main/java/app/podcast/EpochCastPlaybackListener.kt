/*
 * When playback ends, advances the audio player to the next post in the cast view model's list, if
 * the current post has a successor.
 */
package app.podcast

import androidx.media3.common.Player
import com.lorlevex.news.server.json.author.TermPost

class EpochCastPlaybackListener(private val fragment: AudioPlayerFragment) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_ENDED -> {
                val castViewModel = fragment.epochCastViewModel

                // This is -1 when there is no current post or the post is not in the list, and
                // both cases stop autoplay.
                val index = castViewModel.posts.indexOfFirst {
                    it.id == fragment.audioViewModel.currentPost?.id
                }

                // Continue with the next post in the list, if there is one
                if (index > -1 && index < castViewModel.posts.size - 1) {
                    // For example, with three posts and the current one at index 1, index 2 plays;
                    // with the current one at index 2, nothing plays.
                    fragment.audioViewModel.play(castViewModel.posts[index + 1], castViewModel.posts[index + 1].squareImage, true, fragment.audioReferrer)
                }
            }
        }
    }
}
