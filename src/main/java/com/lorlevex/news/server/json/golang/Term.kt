/*
 * Holds one term record read by Moshi. Every property has a default, so JSON with missing keys
 * still yields a Term.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass
import text.TextDecoder

@JsonClass(generateAdapter = true)
data class Term (
        val name: String = "",
        val slug: String = "",
        val termId: Long = 0L,
        val cursor: String? = "",
        val termIcon: String? = null,
        val ancestors: List<Ancestor> = listOf(),
        val taxonomy: String = "",
        val description: String = "",
        val rootSlug: String = "",
        val parent: Long = 0,
        val uri: String = "",
) {
    /**
     * Computed again on each read; name itself keeps its undecoded text.
     */
    val decodedName: String
        get() = TextDecoder.decode(name).toString()
}
