package app.search

import com.lorlevex.news.server.json.search.SearchRequest
import app.repository.AccountRepository
import kotlinx.coroutines.flow.FlowCollector
import app.work.constraints.a_2
import app.work.constraints.c_2

/**
 * Callers choose only the query and page index, because the page size always comes from the view
 * model.
 */
fun SearchFlowLambda(
    query: String,
    pageIndex: Int,
    viewModel: SearchResultsViewModel
) = SearchRequest(
    query = query,
    pageIndex = pageIndex,
    pageSize = viewModel.pageSize
)

// Emits the first state that differs from a_2.a, or a_2.a when all of them match it.
suspend fun FlowCollector<c_2>.SearchFlowLambda(states: Array<out c_2>) =
    emit(states.firstOrNull { it != a_2.a } ?: a_2.a)

// On failure, falls back to the repository's current value.
suspend fun FlowCollector<String>.SearchFlowLambda(accountRepository: AccountRepository) =
    emit(accountRepository.currentValue.value)
