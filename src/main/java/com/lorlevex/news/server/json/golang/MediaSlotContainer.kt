/*
 * Pairs optional MediaSlotPlatform values for homepage and articleHero, each defaulting to null.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaSlotContainer (
    val homepage: MediaSlotPlatform? = null,
    val articleHero: MediaSlotPlatform? = null
)
