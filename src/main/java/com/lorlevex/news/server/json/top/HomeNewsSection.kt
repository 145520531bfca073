/*
 * Groups a section's post items with thumbnail layout numbers, a background style and a more link
 * that defaults to a default-constructed MoreLink.
 */
package com.lorlevex.news.server.json.top

data class HomeNewsSection(
    val type: String,
    val title: String = "",
    val items: List<PostItem>,
    val thumbnailItemNumber: Float = 3.5f,
    val thumbnailHeight: Float = 1f,
    val thumbnailRatio: Float = 0.56f,
    val backgroundStyle: BackgroundStyle,
    val moreLink: GetTopPostsListResponse.MoreLink = GetTopPostsListResponse.MoreLink()
)
