package com.lorlevex.news.server.json

import ij.c_2

/**
 * Every field defaults to null, so callers must handle missing nodes.
 */
class LifeStyleResponse {
    @field:c_2("id")
    val id: String? = null

    @field:c_2("ts")
    val ts: Long? = null

    @field:c_2("cursor")
    val cursor: String? = null

    @field:c_2("nodes")
    val nodes: List<Node>? = null
}
