/*
 * Wraps a single column count whose default is 1.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Row(
  val columns: Int = 1
)
