/*
 * Wraps a list of PodcastNode that defaults to empty when not supplied.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PodcastResponse(
    val nodes: List<PodcastNode> = listOf(),
)
