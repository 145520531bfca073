/*
 * Holds a list of NodeWrapper nodes plus cursor and ts values, empty or zero when absent.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppMenuResponse(
    val nodes: List<NodeWrapper> = emptyList(),
    val cursor: String = "",
    val ts: Long = 0
)
