/*
 * Hands one article read-time report to the view model's repository, as a PostReadActivityTask
 * built from this task's values; the coroutine scope it is given is not used.
 */
package jm

import app.article.NotificationViewModel
import app.repository.PostReadActivityTask
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The timing values and position go to PostReadActivityTask as given; only key is changed, and
 * only when it is null.
 */
class ReadTimeReportTask(
    private val viewModel: NotificationViewModel,
    private val key: String?,
    private val lastUpdated: Long,
    private val interval: Long,
    private val scale: Float,
    private val position: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = viewModel.repository
        // Returns at once, and the task runs on that executor.
        repository.executor.execute(
            PostReadActivityTask(repository, key ?: "", lastUpdated, interval, scale, position)
        )
    }
}
