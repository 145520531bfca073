/*
 * Holds an author's taxonomy term data for JSON mapping; every field has a default, and only
 * avatar and description may be null.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Author(
    val name: String = "",
    val slug: String = "",
    val termId: Long = 0L,
    val avatar: String? = "",
    val taxonomy: String = "",
    val description: String? = "",
    val rootSlug: String = "",
    val parent: Long = 0L,
    val uri: String = "",
    val title: String = "",
)
