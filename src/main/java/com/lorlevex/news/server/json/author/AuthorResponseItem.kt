/*
 * Author entry with a generated Moshi adapter, where each property's default fills in for a
 * missing key.
 */
package com.lorlevex.news.server.json.author

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthorResponseItem(
    val name: String = "",
    val slug: String = "",
    val termId: Int = 0,
    val description: String = "",
    val rootSlug: String = "",
    val uri: String = "",
    val metas: Metas = Metas(),
)
