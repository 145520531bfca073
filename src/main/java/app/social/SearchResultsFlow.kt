/*
 * Cold flow that emits Loading and then one result on each collection. An empty query yields an
 * empty success without calling the repository; any other query yields the repository's paged
 * posts or its error.
 */
package app.social

import com.lorlevex.news.server.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that fetches paged search results.
 */
internal class SearchResultsFlow(
    private val query: String,
    private val source: ApiResponseCallback,
    private val page: Int,
    private val pageSize: Int,
    private val filter: SearchParams
) : Flow<Result<List<Post>>> {

    override suspend fun collect(collector: FlowCollector<Result<List<Post>>>) {
        collector.emit(Result.Loading)
        val result: Result<List<Post>> = if (query.isEmpty()) {
            Result.Success(listOf())
        } else {
            // fold turns the repository's success or failure into Success or Error respectively.
            source.repository.fetchPagedPosts(query, page, pageSize, filter).fold(
                onSuccess = { posts -> Result.Success(posts) },
                onFailure = { e -> Result.Error(e) }
            )
        }
        collector.emit(result)
    }
}
