/*
 * Holds name, slug, termId and parent values parsed from JSON, each defaulting to empty or zero.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Ancestor(
    val name: String = "",
    val slug: String = "",
    val termId: Int = 0,
    val parent: Long = 0
)
