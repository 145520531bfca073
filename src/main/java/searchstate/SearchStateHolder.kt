package searchstate

import app.search2.SearchPostModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The paging state of one search list (articles or videos): the ids listed so far, the posts
 * behind them, the page count of successful loads and the page index that the requests are made
 * for. A new query puts all four back to their start (SignInCoroutine kind 2).
 */
class SearchStateHolder {
    /** Ids of the listed posts, in order; their counts and bookmarks are looked up by them. */
    val items = MutableStateFlow<List<Long>>(emptyList())

    val posts = ArrayList<SearchPostModel>()

    var page = 0

    /** The page index that the search requests are made for. */
    val triggerFlow = MutableStateFlow(0)
}
