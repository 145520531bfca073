/*
 * Gson model of one lifestyle feed page: an id, a ts value, a paging cursor string and its list of
 * Node sections.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

class LifeStyleResponse {
    @field:SerializedName("id")
    val id: String? = null

    @field:SerializedName("ts")
    val ts: Long? = null

    @field:SerializedName("cursor")
    val cursor: String? = null

    @field:SerializedName("nodes")
    val nodes: List<Node>? = null
}
