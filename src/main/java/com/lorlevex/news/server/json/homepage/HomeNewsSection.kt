/*
 * Homepage section model with id, title, link, term, posts, optional web view data, raw child
 * nodes and style.
 */
package com.lorlevex.news.server.json.homepage

data class HomeNewsSection(
    val id: String,
    val title: String = "",
    val link: String = "",
    val term: GetAppHomepageResponse.Term?,
    val items: List<PostItem>,
    val webView: GetAppHomepageResponse.WebviewData?,
    val nodes: List<GetAppHomepageResponse.RawChildItem>?,
    val sectionStyle: SectionStyle
)
