/*
 * Describes a search result in JSON, mapping snake_case keys to the found post IDs, author IDs,
 * matched posts, authors, a total count and a maximum return value.
 */
package com.lorlevex.news.server.json.search

import com.lorlevex.news.server.json.RawAuthor
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchResponse(
    @Expose
    @SerializedName("found_ids")
    val postIds: List<String>? = emptyList(),
    @Expose
    @SerializedName("total_found")
    val totalFound: Long = 0L,
    @Expose
    @SerializedName("authors_id")
    val authorIds: List<String>? = emptyList(),
    @Expose
    @SerializedName("data")
    val posts: List<SearchedPost>? = emptyList(),
    @Expose
    @SerializedName("authors")
    val authors: List<RawAuthor>? = emptyList(),
    @Expose
    @SerializedName("max_return")
    val maxReturn: Int = 0
)
