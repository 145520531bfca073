package app.seek

import androidx.room.util.performSuspending
import app.bridge3.LastReadPositionUpdate
import app.repository.NewsRepository
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Coroutine block that keeps how far a saved article was read: [position] (the first visible item)
 * goes into the bookmark row of [accountId] and [postId]; without such a row nothing is written.
 */
class BookmarkProgressTask(
    private val repository: NewsRepository,
    private val accountId: Long,
    private val postId: Long,
    private val position: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        performSuspending(repository.postDatabase, false, true, LastReadPositionUpdate(position, accountId, postId))
    }
}
