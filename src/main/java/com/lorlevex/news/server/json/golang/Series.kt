/*
 * Holds a nullable list of nullable Groups entries, defaulting to null.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Series(
  val groups: List<Groups?>? = null
)
