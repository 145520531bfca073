/*
 * Removes the bookmark of one post through the view model's repository and reports only a failure,
 * as its message, to errorState.
 */
package app.home.feed

import com.lorlevex.news.server.Result

class PostCountLoader(
    private val viewModel: TopNewsViewModel,
    private val postId: Long,
) {

    suspend fun run() {
        val result = viewModel.postRepository.deleteBookmark(postId)
        when (result) {
            is Result.Error -> viewModel.errorState.value = result.exception?.message.orEmpty()
            else -> Unit
        }
    }
}
