/*
 * One homepage list entry: a type and title, with optional section, PostItem, last-post flag and
 * ad id.
 */
package com.lorlevex.news.server.json.homepage

import com.lorlevex.news.features.ads.GetAdsSettingsResponse

data class HomeNewsItem(
    val type: String,
    val title: String,
    val sections: HomeNewsSection? = null,
    val item: PostItem = PostItem(),
    val isLastPost: Boolean = false,
    val adId: GetAdsSettingsResponse.AdId? = null,
)
