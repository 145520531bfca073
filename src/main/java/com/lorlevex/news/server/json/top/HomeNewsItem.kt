/*
 * Describes one entry of the home news list, identified by a type string and a title; every other
 * field has a default, so callers set only the ones they need.
 */
package com.lorlevex.news.server.json.top

import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import ads.AdCustomTargets

data class HomeNewsItem(
    val type: String,
    val title: String,
    val sections: List<HomeNewsSection> = listOf(),
    val item: PostItem = PostItem(),
    val moreLink: GetTopPostsListResponse.MoreLink? = null,
    val isLastPost: Boolean = false,
    val adId: GetAdsSettingsResponse.AdId? = null,
    val sectionType: String = "",
    val adCustomTargets: AdCustomTargets? = null
)
