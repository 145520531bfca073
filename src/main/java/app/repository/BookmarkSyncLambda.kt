package app.repository

import util.Logger2
import app.bookmarks.BookmarkAddCallback
import com.lorlevex.news.server.json.SavePostRequestBody

internal class BookmarkSyncLambda(
    private val mode: Int,
    private val repository: BookmarkRepository,
    private val postId: Long,
    private val payload: Any?,
) {
    suspend fun invoke() {

        // Mode 0 expects payload to be a BookmarkAddCallback. Every other mode expects payload to
        // be the token String.
        when (mode) {
            // Deletes the bookmark remotely for the signed-in account
            0 -> {
                // Nothing is sent when no account is signed in. The account url is used as the
                // token, and it becomes empty when null.
                repository.session.currentAccount.takeIf { it.isPinned }?.let { acct ->
                    repository.webService.deleteBookMarkPost(
                        token = acct.url ?: "",
                        postId = postId,
                    ).enqueue(
                        payload as BookmarkAddCallback?
                    )
                }
            }
            // Uploads the locally stored bookmarks of the post
            else -> {
                val bookmarkDao = repository.bookmarkDao
                val bookmark = Logger2.runQuery(
                    bookmarkDao.db,
                    true,
                    true,
                    BookmarkQuery(postId, bookmarkDao, 0)
                )!!
                // With no stored rows there is nothing to upload.
                if (bookmark.isEmpty()) return
                for (artDbRow in bookmark) {
                    val artId = artDbRow.id
                    val postTitle = artDbRow.title ?: ""
                    val postSummary = artDbRow.summary ?: ""
                    val requestBody = SavePostRequestBody(
                        coverImageArtId = "",
                        postArtId = artId,
                        regionId = "www.lorlevex.com",
                        tvChannelId = "",
                        postSummary = postSummary,
                        postTitle = postTitle,
                    )
                    // A non-String payload throws here, outside the per-row try, which stops the
                    // loop.
                    val token = payload as String
                    val call = repository.webService.saveBookMarkPost(token = token, requestBody = requestBody)
                    // Each row is uploaded on its own. A failed row is skipped silently and the
                    // loop goes on with the next one.
                    try {
                        val response = call.execute()
                        if (response.raw().isSuccessful) {
                            // Only rows the server accepted are saved locally.
                            repository.saveBookmarkAsync(0, artDbRow.id)
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }
}
