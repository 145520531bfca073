package app.playback

import app.podcast.AudioDetailViewModel
import app.repository.ResultCallback2
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block of the podcast player's view model, its job picked by [kind]: 5 loads the details
 * of the post [postId] through the repository, which stores them, and hands them to [listener]
 * when one is given.
 */
class LoadPostJob(
    val viewModel: AudioDetailViewModel,
    val postId: Long,
    val listener: ResultCallback2?,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            5 -> viewModel.postRepository.requestPostDetails(postId, "", listener ?: ResultCallback2 { })
        }
    }
}
