/*
 * Requests post counts from the repository for the given posts' ids, converted to strings.
 */
package app.search

import app.search2.SearchPostModel

suspend fun FetchPostCountsLambda(
    viewModel: SearchResultsViewModel,
    items: List<SearchPostModel>
) = viewModel.repository.fetchPostCounts(
    items.map { item -> item.id.toString() })
