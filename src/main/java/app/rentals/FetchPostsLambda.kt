/*
 * Calls fetchPostsPrimary when bridgeMethod is 0 and fetchPostsSecondary for any other value.
 * LoadPostsLambda reads the result for 1 as post counts and the result for 0 as comment counts.
 */
package app.rentals

import kotlinx.coroutines.CoroutineScope

internal class FetchPostsLambda(
    private val bridgeMethod: Int,
    private val owner: PostActionsViewModel,
    private val additionalPostIds: ArrayList<String?>,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val repository = owner.repository
        if (bridgeMethod == 0) {
            return repository.fetchPostsPrimary(additionalPostIds)
        }
        return repository.fetchPostsSecondary(additionalPostIds)
    }
}
