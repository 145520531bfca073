/*
 * Builds the shorts screen UiState from the posts and streams results, bookmarks, user tier and
 * ads settings. Items and swipeable ids come from the view model's current posts, not from
 * postsResult. The shorts list starts empty; ShortsResultMapper makes a copy of a state with a new
 * shorts list.
 */
package app.dortadex

import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.author.GetTermPostsListResponse
import com.lorlevex.news.server.json.author.isDortaDexPost
import app.author.ui.TermFeedItem
import app.author.ui.TermPostsViewModel
import magazine.SortComparator

class ShortsDataCombiner(private val source: TermPostsViewModel) {



    suspend fun combine(
        postsResult: Result<*>,
        postsBookmarks: Map<Long, PostCountBookmarks>,
        streamsResult: Result<*>,
        isPaidUser: Boolean,
        adsSettings: GetAdsSettingsResponse?,
    ): UiState {
        val rawPosts = source.posts
        // Ads are off when the posts response says so or when the tier's settings say so. Because
        // && binds tighter than ||, a failed posts result still falls through to the settings
        // check. Missing settings count as ads on.
        val noAds = postsResult is Result.Success &&
                (postsResult.data as GetTermPostsListResponse).noAds ||
                if (isPaidUser) {
                    adsSettings?.meta?.paidUser?.noAds ?: false
                } else {
                    adsSettings?.meta?.freeUser?.noAds ?: false
                }
        // Keeps the first post for each id. A post with no bookmark entry gets a fresh
        // PostCountBookmarks that carries only its id.
        val postsMap = rawPosts
            .distinctBy { it.id() }
            .map { TermFeedItem(
                post = it,
                bookmark = postsBookmarks[it.id()] ?: PostCountBookmarks(id = it.id())
            ) }
        // Any result other than success gives an empty program list.
        val streams = if (streamsResult is Result.Success) streamsResult.data as List<*> else emptyList<Any?>()
        // The category is null whenever noAds holds. Otherwise it comes from the paid or free
        // settings and is still null if those are absent.
        val adPost: GetAdsSettingsResponse.Category? = if (noAds) null else
            if (isPaidUser) {
                adsSettings?.meta?.paidUser?.category
            } else {
                adsSettings?.meta?.freeUser?.category
            }

        // DortaDex posts are excluded from swiping; ids are deduplicated before sorting.
        val swipeablePostIds = rawPosts
            .filter { !it.isDortaDexPost() }
            .distinctBy { it.id() }
            .sortedWith(SortComparator(27))
            .map { it.id() }

        return UiState(
            getTermPostsListResult = postsResult,
            items = postsMap,
            programs = streams,
            hasMoreItems = source.hasMoreItems,
            adsSettings = adPost,
            swipeablePostIds = swipeablePostIds,
            shorts = emptyList(),
        )
    }

}
