/*
 * Saves a bookmark for the current account by enqueueing a save-post request built from the given
 * post fields and a fixed site host. The callback receives the response. When the account is not
 * pinned the function returns, and the callback is never called.
 */
package app.repository

import app.bookmarks.BookmarkRemoveCallback
import com.lorlevex.news.server.json.SavePostRequestBody

fun BookmarkRepository.saveBookmarkLambda(postId: String,
                                          time: Long,
                                          slug: String, title: String, url: String, callback: BookmarkRemoveCallback
) {
    val account = session.currentAccount.takeIf { it.isPinned }
            ?: return

    val requestBody = SavePostRequestBody(postId, time, "www.news-site.example", slug, title, url)

    // The account url is sent as the token, and it becomes an empty string when the url is null.
    webService.saveBookMarkPost(token = account.url ?: "", requestBody = requestBody).enqueue(callback)
}
