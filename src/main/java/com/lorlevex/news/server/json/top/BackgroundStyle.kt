/*
 * Pairs light and dark background color strings that share one default.
 */
package com.lorlevex.news.server.json.top

data class BackgroundStyle(
    val bgColor: String = "#00000000",
    val bgColorDark: String = "#00000000"
)
