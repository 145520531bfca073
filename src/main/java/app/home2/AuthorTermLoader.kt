/*
 * Takes a successful feed response and stores its posts through the engagement use case. It then
 * loads the author terms those posts reference into selectedTab and puts the posts' user ids into
 * selectedIds.
 */
package app.home2

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.golang.GolangJsonResponse
import kotlinx.coroutines.flow.update

class AuthorTermLoader(
    private val success: Result.Success,
    private val viewModel: CategoryViewModel,
) {
    suspend fun load() {
        with(viewModel.postEngagementUseCase) {
            val responseData = success.data as GolangJsonResponse
            val postList = responseData.allPosts
            storeList(postList)
            // distinct drops ids shared by several posts before the lookup.
            val termIds = postList.flatMap {
                it.authorTermIds
            }.distinct()
            
            val result = repository.loadAuthorTerms(termIds)
            viewModel.selectedTab.update { result }
            
            val ids = postList.map { it.userId }
            viewModel.selectedIds.update { ids.toSet() }
        }
    }
}
