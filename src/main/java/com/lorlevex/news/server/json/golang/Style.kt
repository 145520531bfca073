/*
 * Holds a width string, "100%" unless the JSON supplies another.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Style(
  val width: String = "100%"
)
