/*
 * Holds the settings of one media slot; every property is optional and defaults to null.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaSlotData(
    val url: String? = null,
    val ratio: String? = null,
    val caption: String? = null,
    val controls: Boolean? = null,
    val loop: Boolean? = null,
    val content: String? = null,
    val width: String? = null
)
