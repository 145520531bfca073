/*
 * Holds a titled link and a load-more flag, each field defaulting when absent from JSON.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlatformLink (
    val title: String = "",
    val link: String = "",
    val isLoadMore: Boolean = false,
)
