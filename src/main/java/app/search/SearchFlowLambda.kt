package app.search

import com.lorlevex.news.server.json.search.SearchRequest
import kotlinx.coroutines.flow.FlowCollector
import androidx.work.impl.constraints.ConstraintsState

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

// Emits the first state that is not ConstraintsMet, or ConstraintsMet when all of them are.
suspend fun FlowCollector<ConstraintsState>.SearchFlowLambda(states: Array<out ConstraintsState>) =
    emit(states.firstOrNull { it != ConstraintsState.ConstraintsMet } ?: ConstraintsState.ConstraintsMet)
