/*
 * Holds banner data; every property has a default ("", false, 0), so absent JSON keys are allowed,
 * and the JSON key updatedAt maps to updatedTimestamp.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EpochCastBannerResponse(
    @Json(name = "title") val title: String = "",
    @Json(name = "link") val link: String = "",
    @Json(name = "desc") val desc: String = "",
    @Json(name = "disabled") val disabled: Boolean = false,
    @Json(name = "updatedAt") val updatedTimestamp: Long = 0
)
