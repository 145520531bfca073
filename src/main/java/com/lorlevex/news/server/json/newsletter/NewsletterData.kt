/*
 * Wraps a parsed response's newsletters array, which defaults to an empty list.
 */
package com.lorlevex.news.server.json.newsletter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewsletterData(
    val newsletters: List<Newsletter> = emptyList()
)
