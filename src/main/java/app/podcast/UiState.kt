/*
 * Bundles the latest post-list fetch result, the items loaded so far, whether more pages exist,
 * and the category's ad settings, if any.
 */
package app.podcast

import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.author.GetTermPostsListResponse

data class UiState(
    val getTermPostsListResult: Result<GetTermPostsListResponse>,
    val items: List<PodcastItem>,
    val hasMoreItems: Boolean,
    val adsSettings: GetAdsSettingsResponse.Category?
)
