package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

/**
 * It's type of media that is expected to be shown and associated JSON object
 */
@JsonClass(generateAdapter = true)
data class MediaSlot (
    val mediaType: MediaSlotType? = null,
    val data: MediaSlotData? = null
)
