/*
 * Holds an optional episode list that is null when not supplied.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Groups (
    val episodes: List<Episodes>? = null
)
