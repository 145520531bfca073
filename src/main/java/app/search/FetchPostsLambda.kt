/*
 * Requests posts through the repository's secondary fetch, using the given posts' ids as strings.
 */
package app.search

import app.search2.SearchPostModel

suspend fun FetchPostsLambda(
    viewModel: SearchResultsViewModel,
    items: List<SearchPostModel>
) = viewModel.repository.fetchPostsSecondary(items.map { item -> item.id.toString() })
