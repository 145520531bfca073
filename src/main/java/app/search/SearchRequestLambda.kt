package app.search

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.search.SearchRequest
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import app.search2.SearchPostModel
import app.social.SearchParams

// Runs the search for the request and forwards all of its results to the collector.
suspend fun SearchRequestLambda(
    viewModel: SearchResultsViewModel,
    searchConfig: SearchParams,
    collector: FlowCollector<Result<List<SearchPostModel>>>,
    request: SearchRequest
) = collector.emitAll(
    viewModel.repository.searchPosts(request.query, request.pageIndex, request.pageSize, searchConfig)
)
