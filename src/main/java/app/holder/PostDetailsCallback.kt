package app.holder

import app.podcast.AudioDetailViewModel
import app.repository.ResultCallback2
import com.lorlevex.news.server.json.RawPostDetailsJsonData

/**
 * Receives a post's details, its use picked by [kind]: 11, the podcast player's details ([target]
 * its AudioDetailViewModel, [extra] the episode's own image), publishes the artwork the player
 * shows: the post's square image, or the episode's image when the details carry none or failed.
 */
class PostDetailsCallback(val kind: Int, val target: Any?, val extra: Any?) : ResultCallback2 {
    override fun onResult(result: Any?) {
        when (kind) {
            11 -> {
                val viewModel = target as AudioDetailViewModel
                val details = result as RawPostDetailsJsonData?
                val squareImage = details?.squareImage
                viewModel.audioTitle.postValue(if (squareImage.isNullOrEmpty()) extra as String else squareImage)
            }
        }
    }
}
