/*
 * Holds optional MediaSlot entries for app, desktop and mobile, each defaulting to null.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaSlotPlatform(
    val app: MediaSlot? = null,
    val desktop: MediaSlot? = null,
    val mobile: MediaSlot? = null
)
