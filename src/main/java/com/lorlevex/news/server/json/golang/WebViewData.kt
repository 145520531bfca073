/*
 * A value type whose four properties all have defaults, so any may be absent.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebViewData(
    val url: String? = "",
    val html: String? = "",
    val width: Int = 0,
    val height: Int = 0
)
