/*
 * Holds an audio URL and integer duration, each with a default.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Audio(
        val url: String = "",
        val duration: Int = 0,
)
