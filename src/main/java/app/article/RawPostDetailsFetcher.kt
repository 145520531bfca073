/*
 * Fetches raw details for one post on the IO dispatcher and always returns a data object, never
 * null.
 */
package app.article

import app.repository.FetchPostDetails
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RawPostDetailsFetcher(private val presenter: NotificationViewModel) {
    suspend fun fetch(postId: Long): RawPostDetailsJsonData {
        val id = postId
        val repository = presenter.repository
        return withContext(Dispatchers.IO) { FetchPostDetails(repository, id)(this) }
            .let { result ->
                if (result is Result.Success) {
                    result.data
                } else {
                    // On failure an empty, default-built object is returned, so callers cannot
                    // tell a failed fetch from a post with empty details.
                    RawPostDetailsJsonData()
                }
            }
    }
}
