package app.repository

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that stores the audio player's position of [postId] in the signed-in user's
 * bookmark row, through CacheRangeUpdate's second field (the first is the video position).
 */
class SavePositionTask(
    val repository: BookmarkRepository,
    val postId: Long,
    val position: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CacheRangeUpdate(repository, postId, position, 1).update()
    }
}
