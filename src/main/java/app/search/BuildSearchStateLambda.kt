/*
 * Builds the UI state from the holder's accumulated posts. searchedItems keeps the first post per
 * id with its bookmark counts, while swipeablePostIds lists the ids of non-featured posts without
 * removing duplicates.
 */
package app.search

import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.Result
import app.search2.SearchPostModel
import searchstate.SearchStateHolder

fun BuildSearchStateLambda(
    query: String,
    searchResult: Result<List<SearchPostModel>>,
    bookmarks: Map<Long, PostCountBookmarks?>,
    stateHolder: SearchStateHolder
): SearchPostUiState = SearchPostUiState(
    query = query,
    searchResult = searchResult,
    searchedItems = stateHolder.posts.distinctBy { it.id }.map {
        // A post with no entry, or a null entry, in bookmarks gets a new PostCountBookmarks built
        // from its id.
        SearchedItem(it, (bookmarks[it.id] ?: PostCountBookmarks(it.id)))
    } as ArrayList<SearchedItem>,
    swipeablePostIds = stateHolder.posts.filter { !it.isFeatured }
        .map { it.id } as ArrayList<Long>
)
