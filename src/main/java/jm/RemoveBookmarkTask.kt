package jm

import app.article.NotificationViewModel
import com.lorlevex.news.server.Result
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Removes the open article from the signed-in user's bookmarks, launched on the article view
 * model's scope when a saved article's bookmark is tapped; a failure's message goes to retryFlow,
 * as a failed save's does.
 */
class RemoveBookmarkTask(
    private val viewModel: NotificationViewModel,
    private val articleId: Long,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.bookmarkRepository.deleteBookmark(articleId)
        if (result is Result.Error) {
            viewModel.retryFlow.value = result.exception?.message ?: ""
        }
    }
}
