/*
 * Media slot kinds, read from and written to JSON as lowercase names.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.Json

enum class MediaSlotType {
    @Json(name = "video")
    VIDEO,

    @Json(name = "image")
    IMAGE,

    @Json(name = "embed")
    EMBED,
}
