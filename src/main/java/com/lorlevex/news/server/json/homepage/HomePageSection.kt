/*
 * Converts a raw server homepage section into a HomeNewsSection, pairing each post with its
 * bookmark count.
 */
package com.lorlevex.news.server.json.homepage

import com.lorlevex.news.features.search.PostCountBookmarks

val TITLE_TEXT_SIZE = intArrayOf(16, 20, 32)
fun GetAppHomepageResponse.RawSection.asHomeNewsSection(
    postCountMap: Map<Long, PostCountBookmarks>
): HomeNewsSection {
    // Posts missing from postCountMap get PostCountBookmarks(0); null posts, title, link or style
    // fall back to empty or default values.
    return HomeNewsSection(
        id = id,
        title = title ?: "",
        items = posts?.map { post ->
            PostItem(
                post = post,
                postCount = postCountMap[post.id]
                    ?: PostCountBookmarks(0)
            )
        } ?: emptyList(),
        term = term,
        webView = webview,
        link = link ?: "",
        sectionStyle = sectionStyle?.convertToItemStyle() ?: SectionStyle(),
        nodes = dataItems
    )
}
