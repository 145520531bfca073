/*
 * Decides whether an article's post still needs access handling. Posts outside the listed ids
 * return false at once. Otherwise the items accessible for the user are fetched on the IO
 * dispatcher. No active match for the post gives true. A match starts a repository task in the
 * background and returns false without waiting for it.
 */
package app.article

import app.model.ArticleState
import app.repository.AccessibleForUserFetch
import app.repository.RepositoryTaskCoroutine
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.subs.GetAccessibleForUserResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PostItemCheck(private val presenter: NotificationViewModel) {
    suspend fun check(
        articlePostIds: List<Long>, articleProps: ArticleState,
        regionId: String?, postState: PostRequest
    ): Boolean {
        val repository = presenter.accountRepository
        // Only these post ids are checked against the items accessible for the user
        if (!articlePostIds.contains(153569L)
            && !articlePostIds.contains(156848L)
            && !articlePostIds.contains(173694L)
        ) return false
        // When the id check passes, regionId must not be null, or this line throws.
        val region = regionId!!
        // A null article url becomes an empty token.
        val token = articleProps.url.orEmpty()
        val id = withContext(
            Dispatchers.IO) { AccessibleForUserFetch(
                repository, region, token
            ).fetch()
        }.let {
            if (it is Result.Success) {
                // Matching compares strings, so postId 42 matches an active item whose postId is
                // "42"; a failed fetch or no match leaves id null.
                val items = it.data.items.orEmpty()
                items
                    .filter(GetAccessibleForUserResponse.Data::isActive)
                    .find { item -> item.postId == postState.postId.toString() }
                    ?.itemId
            } else {
                null
            }
        }
        return if (id == null) {
            true
        } else {
            // The task is launched on the repository's app scope with sessionManager as the
            // coroutine context, so it outlives this call; the false result does not depend on its
            // outcome.
            repository.appScope.launch(
                repository.sessionManager,
                block = { RepositoryTaskCoroutine(
                    0, id, region, repository, token
                ).run() }
            )
            false
        }
    }
}
