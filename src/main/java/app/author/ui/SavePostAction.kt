/*
 * Saves a post as a bookmark from its id, title, link, thumbnail and summary, with 0 as the last
 * argument. A failed save reports its exception message through searchJob, as removeBookmarkAction
 * does.
 */
package app.author.ui

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.SimplePost

suspend fun savePostAction(viewModel: TermPostsViewModel, post: SimplePost) {
    val result = viewModel.sessionRepository.saveBookmark(
        post.postId,
        post.title,
        post.link,
        post.thumbnail,
        post.summary,
        0
    )
    if (result is Result.Error) {
        val msg = result.exception?.message ?: ""
        viewModel.searchJob.setValue(msg)
    }
}
