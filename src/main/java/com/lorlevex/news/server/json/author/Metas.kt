/*
 * Wraps author metadata from eet_author_meta, defaulting to an empty AuthorMeta.
 */
package com.lorlevex.news.server.json.author

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Metas(
  @Json(name = "eet_author_meta")
  val authorMeta: AuthorMeta = AuthorMeta(),
)
