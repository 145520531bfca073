/*
 * Holds the title and link of one entry; only isLoadMore accepts null.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlatformLink(
    val title: String,
    val link: String,
    val isLoadMore: Boolean?
)
