/*
 * Builds a SearchPageLoader from the query, page, page size and filter and runs it on the data
 * source's dispatcher, returning a kotlin.Result rather than a server Result.
 */
package app.repository

import com.lorlevex.news.server.json.search.toSearchPostModel
import app.search2.SearchPostModel
import app.social.SearchParams
import app.tasks3.SearchPageLoader
import kotlinx.coroutines.withContext

// Runs the search on the remote data source and maps the hits to post models
internal class SearchPostsLambda(
    private val repository: NewsRepository,
    private val query: String,
    private val page: Int,
    private val pageSize: Int,
    private val filter: SearchParams,
) {
    suspend fun invoke(): kotlin.Result<List<SearchPostModel>> {
        // Any exception from the loader becomes a failure; a missing data or results field maps to
        // an empty list, and null hits are dropped.
        return runCatching {
            val dataSource = repository.remoteDataSource
            withContext(dataSource.dispatcher) { with(SearchPageLoader(
                section = filter,
                keyword = query,
                page = page,
                pageSize = pageSize,
                services = dataSource)) { run() } }

        }.map { searchResponse ->
            searchResponse.data?.results.orEmpty().filterNotNull().map { it.toSearchPostModel() }
        }
    }
}
