/*
 * Turns a parsed top-posts section into a HomeNewsSection, substituting empty defaults for missing
 * fields and attaching bookmark counts to posts.
 */
package com.lorlevex.news.server.json.top

import com.lorlevex.news.features.search.PostCountBookmarks

fun GetTopPostsListResponse.Section.asHomeNewsSection(postCountMap: Map<Long, PostCountBookmarks>): HomeNewsSection {
    val type = type ?: ""
    val title1 = title ?: ""
    val items1 = items ?: emptyList()
    val list = items1.map {
        // A null item throws here; a post id absent from the map gets PostCountBookmarks(0L).
        val bp = postCountMap[it!!.id] ?: PostCountBookmarks(0L)
        PostItem(it, bp)
    }
    val n = thumbnailItemNumber
    val h = thumbnailHeight
    val r = thumbnailRatio
    val s = convertToBackgroundStyle()
    val more = moreLink ?: GetTopPostsListResponse.MoreLink()
    return HomeNewsSection(type, title1, list, n, h, r, s, more)
}
