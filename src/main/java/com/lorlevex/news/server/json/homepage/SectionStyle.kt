/*
 * Holds a homepage section's display settings, with defaults: a fully transparent ARGB background
 * in light and dark mode, a title size taken from TITLE_TEXT_SIZE index 1, and default raw
 * thumbnail and title styles.
 */
package com.lorlevex.news.server.json.homepage

data class SectionStyle(
    val layout: String = "",
    val bgColor: String = "#00000000",
    val bgColorDark: String = "#00000000",
    val titleTextSize: Int = TITLE_TEXT_SIZE[1],
    val titleTextAlign: Int = 17,
    val thumbnailStyle: GetAppHomepageResponse.RawThumbnailStyle = GetAppHomepageResponse.RawThumbnailStyle(),
    val titleStyle: GetAppHomepageResponse.RawTitleStyle? = GetAppHomepageResponse.RawTitleStyle()
)
