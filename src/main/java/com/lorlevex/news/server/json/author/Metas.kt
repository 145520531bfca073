package com.lorlevex.news.server.json.author

import moshi.Json
import moshi.JsonClass

/**
 * The default lets an object without "eet_author_meta" still build a Metas.
 */
@JsonClass(generateAdapter = true)
data class Metas(
  @Json(name = "eet_author_meta")
  val authorMeta: AuthorMeta = AuthorMeta(),
)
