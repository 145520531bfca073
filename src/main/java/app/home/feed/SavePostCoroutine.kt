package app.home.feed

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.SimplePost

/** Saves a post to the signed-in user's bookmarks; a failure is surfaced as its message. */
class SavePostCoroutine(
    private val viewModel: TopNewsViewModel,
    private val post: SimplePost,
) {

    suspend fun run() {
        val result = viewModel.postRepository.saveBookmark(post.postId, post.title, post.link, post.thumbnail, post.summary, 0)
        if (result is Result.Error) viewModel.errorState.value = result.exception?.message.orEmpty()
    }
}
