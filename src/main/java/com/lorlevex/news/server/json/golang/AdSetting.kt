/*
 * Holds the adsUnid string parsed from JSON, empty when the key is absent.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdSetting(
    val adsUnid: String = ""
)
