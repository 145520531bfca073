/*
 * A menu link and its title, with a Moshi-generated JSON adapter.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MenuLink(
  val link: String,
  val title: String
)
