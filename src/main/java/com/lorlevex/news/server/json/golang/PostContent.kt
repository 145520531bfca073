/*
 * Data holder whose eight properties are all nullable and default to null, so any subset may be
 * supplied.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostContent(
  val type: String? = null,
  val text: String? = null,
  val sectionTitle: String? = null,
  val updateTime: String? = null,
  val width: String? = null,
  val position: String? = null,
  val data: List<Thumbnail>? = null,
  val embedPostIds: List<Int>? = null,
)
