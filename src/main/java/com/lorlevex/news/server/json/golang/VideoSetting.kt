package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

/**
 * All three fields are nullable, so the adapter needs no presence mask or defaults constructor.
 */
@JsonClass(generateAdapter = true)
data class VideoSetting(
    val autoplay: String?,
    val controlbar: String?,
    val ratio: String?
)
