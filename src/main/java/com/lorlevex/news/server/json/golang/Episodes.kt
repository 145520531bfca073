/*
 * Holds an episode's title and post, both optional and defaulting to null.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Episodes(
    val title: String? = null,
    val post: com.lorlevex.news.server.json.golang.Post? = null,
)
