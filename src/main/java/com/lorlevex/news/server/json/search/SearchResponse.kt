package com.lorlevex.news.server.json.search

import com.lorlevex.news.server.json.RawAuthor
import serialization.Expose
import serialization.JsonField

/**
 * The lists are nullable despite their empty defaults, so readers must treat null the same as an
 * empty list.
 */
data class SearchResponse(
    @Expose
    @JsonField("found_ids")
    val postIds: List<String>? = emptyList(),
    @Expose
    @JsonField("total_found")
    val totalFound: Long = 0L,
    @Expose
    @JsonField("authors_id")
    val authorIds: List<String>? = emptyList(),
    @Expose
    @JsonField("data")
    val posts: List<SearchedPost>? = emptyList(),
    @Expose
    @JsonField("authors")
    val authors: List<RawAuthor>? = emptyList(),
    @Expose
    @JsonField("max_return")
    val maxReturn: Int = 0
)
