/*
 * One list row: its view type, an optional feed item, and nullable ad data.
 */
package app.author.ui

import ads.AdCustomTargets
import com.lorlevex.news.features.ads.GetAdsSettingsResponse

data class ViewItem(
    val viewType: Int,
    val item: TermFeedItem? = null,
    val adId: GetAdsSettingsResponse.AdId?,
    val adCustomTargets: AdCustomTargets?,
)
