/*
 * Holds one block's display and layout settings as Moshi reads them from JSON. Every property has
 * a default, so a key missing from the payload falls back to its default, mostly null or false.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

/**
 * The generated adapter applies these defaults only for absent keys. An explicit JSON null turns a
 * nullable flag such as showExcerpt into null, not false, while a null for the non-null mobileOnly
 * or desktopOnly makes parsing fail.
 */
@JsonClass(generateAdapter = true)
data class Meta(
    val headerMenu: List<MenuLink>? = null,
    val showAuthor: Boolean? = null,
    val showCarousel: Boolean? = null,
    val showCarouselBtn: Boolean? = null,
    val showHeader: Boolean? = null,
    val showLabel: Boolean? = null,
    val showReadMore: Boolean? = null,
    val showPostThumbnail: Boolean? = null,
    val showThreeLayout: Boolean? = null,
    val videoSetting: VideoSetting? = null,
    val postTitleStyle: String? = null,
    val mobileOnly: Boolean = false,
    val desktopOnly: Boolean = false,
    val row: Row? = null,
    val style: Style? = null,
    val imagePositionDesktop: String? = null,
    val imagePositionMobile: String? = null,
    val postsLink: String? = null,
    val adSetting: AdSetting? = null,
    val showExcerpt: Boolean? = false,
    val hideBlockTitleForTablet: Boolean? = false,
    val showRelatedPostsThumbnail: Boolean? = false,
    val hasDivider: Boolean? = false,
    val singleHeadline: Boolean? = false,
    val sizeXL: Boolean? = false,
    val link: String? = "",
    val aspectRatio: String? = null,
    val enableCarousel: Boolean? = false,
    val textSettings: List<TextSetting>? = null,
    val showPhotoGallerySlide: Boolean? = false,
    val path: String? = null,
    val template: String? = null,
    val type: String? = null
)
