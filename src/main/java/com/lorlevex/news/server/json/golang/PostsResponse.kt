/*
 * Holds a posts list and cursor string, both empty when absent.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostsResponse(
    val posts: List<Post> = listOf(),
    val cursor: String = "",
)
