package app.author.ui

import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.server.Result

/**
 * Unlike items, swipeablePostIds omits DortaDex posts and is sorted.
 */
data class UiState(
    val getTermPostsListResult: Result<*>,
    val items: ArrayList<TermFeedItem>,
    val hasMoreItems: Boolean,
    val adsSettings: GetAdsSettingsResponse.Category?,
    val swipeablePostIds: ArrayList<Long>
) {
    /** Whether the page is still loading, which shows the progress bar or the refresh spinner. */
    val showProgress get() = getTermPostsListResult is Result.Loading
}
