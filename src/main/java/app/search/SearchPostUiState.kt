/*
 * Holds the query, the raw search result and the lists derived from the posts for display.
 */
package app.search

import com.lorlevex.news.server.Result
import app.search2.SearchPostModel

data class SearchPostUiState(
    val query: String,
    val searchResult: Result<List<SearchPostModel>>,
    val searchedItems: ArrayList<SearchedItem>,
    val swipeablePostIds: ArrayList<Long>
)
