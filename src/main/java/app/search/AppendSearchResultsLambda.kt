/*
 * Appends a successful, non-empty search page to the shared holder state and starts a background
 * count sync. Errors and empty pages leave the holder unchanged.
 */
package app.search

import androidx.lifecycle.viewModelScope
import com.lorlevex.news.server.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.search2.SearchPostModel
import searchstate.SearchStateHolder

suspend fun AppendSearchResultsLambda(
    searchResult: Result<List<SearchPostModel>>,
    viewModel: SearchResultsViewModel,
    stateHolder: SearchStateHolder
) {
    when(searchResult){
        is Result.Success -> {
            if(searchResult.data.isNotEmpty()) {
                // syncPostCounts runs concurrently on the IO dispatcher in viewModelScope, so it
                // may still be running after the items, posts and page updates below.
                viewModel.viewModelScope.launch(
                    Dispatchers.IO
                ) { syncPostCounts(this, searchResult.data, viewModel) }

                val newData = searchResult.data
                stateHolder.items.update {
                    stateHolder.items.value + newData.map { it.id }
                }
                stateHolder.posts.addAll(newData)

                // The page counter advances only after a non-empty page has arrived.
                stateHolder.page++
            }
        }
        else -> {

        }
    }
}
