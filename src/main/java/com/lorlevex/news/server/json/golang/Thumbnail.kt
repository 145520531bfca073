/*
 * Holds the URLs of the image variants and their pixel size, all optional.
 */
package com.lorlevex.news.server.json.golang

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
