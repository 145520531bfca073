package jm

import app.article.NotificationViewModel
import app.repository.PostReadActivityTask
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Coroutine block that reports how long an article was read: [referrer], the article, the app
 * session's start, the seconds on the page and how far it was scrolled go to the read-activity
 * tracker, on the repository's executor (the request and the advertising id lookup block).
 */
class ReadTimeReportTask(
    private val viewModel: NotificationViewModel,
    private val referrer: String?,
    private val articleId: Long,
    private val sessionStart: Long,
    private val readSeconds: Float,
    private val scrollDepth: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.repository
        repository.executor.execute(
            PostReadActivityTask(repository, referrer ?: "", articleId, sessionStart, readSeconds, scrollDepth)
        )
    }
}
