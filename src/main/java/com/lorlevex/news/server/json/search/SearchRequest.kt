/*
 * Carries the text of a search query and which page of results to return.
 */
package com.lorlevex.news.server.json.search

data class SearchRequest(
    val query: String,
    val pageIndex: Int,
    val pageSize: Int
)
