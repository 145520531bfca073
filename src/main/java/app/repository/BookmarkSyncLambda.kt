/*
 * Starts an asynchronous remote bookmark deletion when mode is 0; any other mode does nothing, and
 * the result reaches the supplied callback instead of being returned.
 */
package app.repository

import app.bookmarks.BookmarkAddCallback

internal class BookmarkSyncLambda(
    private val mode: Int,
    private val repository: BookmarkRepository,
    private val postId: Long,
    private val payload: Any?,
) {
    suspend fun invoke() {

        when (mode) {
            // Deletes the bookmark remotely for the signed-in account
            0 -> {
                // Nothing is sent unless the account is pinned; payload must be a
                // BookmarkAddCallback or null, or the cast throws.
                repository.session.currentAccount.takeIf { it.isPinned }?.let { acct ->
                    repository.webService.deleteBookMarkPost(
                        token = acct.url ?: "",
                        postId = postId,
                    ).enqueue(
                        payload as BookmarkAddCallback?
                    )
                }
            }
        }
    }
}
