/*
 * Holds text color and position strings, each with a default.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TextSetting (
        val color: String = "white",
        val position: String = "bottom-center",
)
