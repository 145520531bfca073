package com.google.firebase.messaging

import app.podcast.AudioPlayerFragment
import app.repository.ResultCallback2
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.json.RawPostDetailsJsonData

/**
 * The app's post-details callback;
 * [kind] picks the body. Kind 4: the podcast player ([owner]) got its post's details; the post,
 * with its authors and square artwork, becomes the playing one, and starts at once when the audio
 * autoplay setting ([value]) is on. A failed request (null) leaves the player as it is.
 */
class PlayerPostDetailsCallback(private val kind: Int, private val owner: Any, private val value: Any?) : ResultCallback2 {
    override fun onResult(result: Any?) {
        when (kind) {
            4 -> {
                val fragment = owner as AudioPlayerFragment
                val details = result as RawPostDetailsJsonData? ?: return
                val post = PostWrapper(details.convertToPost())
                post.authors = details.convertPostAuthors()
                val audioViewModel = fragment.audioViewModel
                audioViewModel.play(post, details.squareImage, fragment.fromShowList, fragment.audioReferrer)
                if (value as Boolean) audioViewModel.player?.play()
            }
        }
    }
}
