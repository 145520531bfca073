package com.lorlevex.news.server.json.golang

import il.JsonClass

/**
 * Every property has a default, so an object without adsUnid still parses.
 */
@JsonClass(generateAdapter = true)
data class AdSetting(
    val adsUnid: String = ""
)
