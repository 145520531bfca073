// The upload kind (any mode but 0) of BookmarkSyncLambda: code from another version of the app
// (its bookmark query and request body fields); no app code creates this kind. Kept outside the
// build for good (README).
package app.repository

import util.Logger2
import com.lorlevex.news.server.json.SavePostRequestBody

private suspend fun otherVersions(mode: Int, repository: BookmarkRepository, postId: Long, payload: Any?): Any? = when (mode) {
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
