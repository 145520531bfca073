/*
 * Holds one decoded term. Cursor, ancestors and rootSlug may be null, and every other field is
 * required and non-null.
 */
package com.lorlevex.news.server.json.epochcast

import com.lorlevex.news.server.json.golang.Ancestor
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Term(
    val name: String,
    val slug: String,
    val termId: Long,
    val cursor: String?,
    val ancestors: List<Ancestor>?,
    val taxonomy: String,
    val description: String,
    val rootSlug: String?,
    val parent: Long,
    val uri: String
)
