/*
 * Holds a term with its PlatformLink and Post lists, plus optional banner, meta and isLoadMore
 * values.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PodcastNode(
    val term: Term,
    val nodes: List<PlatformLink>,
    val posts: List<Post>,
    val banner: String?,
    val meta: String?,
    val isLoadMore: Boolean?
)
