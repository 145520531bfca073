/*
 * Holds six optional strings and two optional integers; every field is nullable, so an empty JSON
 * object decodes.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Thumbnail(
    val original: String?,
    val url: String?,
    val small: String?,
    val medium: String?,
    val large: String?,
    val square: String?,
    val width: Int?,
    val height: Int?
)
