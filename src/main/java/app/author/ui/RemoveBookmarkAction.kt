/*
 * Deletes a bookmark through the session repository and, on an error result, pushes the
 * exception's message into searchJob.
 */
package app.author.ui

import com.lorlevex.news.server.Result

suspend fun removeBookmarkAction(viewModel: TermPostsViewModel, postId: Long) {
    val result = viewModel.sessionRepository.deleteBookmark(postId)
    if (result is Result.Error) {
        val msg = result.exception?.message ?: ""
        viewModel.searchJob.setValue(msg)
    }
}
