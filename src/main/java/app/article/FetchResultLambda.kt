/*
 * Suspendable action that saves a bookmark with its stored arguments, and on Result.Error writes
 * the exception message, or an empty string when there is none, into retryFlow.
 */
package app.article

import com.lorlevex.news.server.Result

class FetchResultLambda(
    private val viewModel: NotificationViewModel,
    private val id: Long,
    private val name: String,
    private val campaign: String,
    private val source: String,
    private val referrer: String,
    private val redirectCount: Int
) {
    suspend operator fun invoke() {
        val result = viewModel.bookmarkRepository.saveBookmark(id, name, campaign, source, referrer, redirectCount)
        if (result is Result.Error) {
            viewModel.retryFlow.value = result.exception?.message ?: ""
        }
    }
}
