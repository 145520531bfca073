/*
 * Holds one newsletter as parsed by Moshi: its order, list ID, names, logo and preview URLs, and
 * flags.
 */
package com.lorlevex.news.server.json.newsletter

import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this adapter at compile time rather than through reflection.
 */
@JsonClass(generateAdapter = true)
data class Newsletter(
    val displayOrder: Int = 0,
    val listId: String = "",
    val name: String = "",
    val logoLargeUrl: String = "",
    val logoSmallUrl: String = "",
    val previewUrl: String = "",
    val frequency: String = "",
    val checkFrequency: Boolean = false,
    val description: String = "",
    val descriptionShort: String = "",
    val isSubscriberOnly: Boolean = false
)
