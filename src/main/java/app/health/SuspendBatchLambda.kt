/*
 * Sends a batch of items to the callback's repository as one suspending call: mode 0 uses
 * fetchPostsSecondary, and every other mode uses fetchPostCounts.
 */
package app.health

import app.social.ApiResponseCallback
import kotlinx.coroutines.CoroutineScope

internal class SuspendBatchLambda(
    private val callback: ApiResponseCallback,
    private val items: ArrayList<Any?>,
    private val mode: Int
) {
    suspend operator fun invoke(scope: CoroutineScope): Any {
        return when (mode) {
            0 -> callback.repository.fetchPostsSecondary(items)
            else -> callback.repository.fetchPostCounts(items)
        }
    }
}
