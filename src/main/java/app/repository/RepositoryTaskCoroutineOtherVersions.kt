// Kinds 2, 3, 4 of RepositoryTaskCoroutine (their branches, loadAdsSettings, watchSubscription and
// loadShortsPage): code from another version of the app (its onboarding and shorts-feed view
// models); no app code creates these kinds. Kept outside the build for good (README).
package app.repository

import android.util.Log
import app.home.OnboardingViewModel
import app.home.PostListViewModel
import app.home.ShortsPage
import app.model.PlaySubscription
import app.data.MultiTypeHolder
import ads.AdsSettingsQueryParams
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

/**
 * The kind picks which function runs, casting host and payload to that function's argument types;
 * owner is not read by these three kinds, and any other kind gives null.
 */
private fun otherVersions(kind: Int, host: Any?, owner: Any?, payload: Any?): Any? = when (kind) {
        2 -> loadAdsSettings(host as AdsSettingsQueryParams, payload as OnboardingViewModel)
        3 -> watchSubscription(host as OnboardingViewModel, payload as MultiTypeHolder)
        4 -> loadShortsPage(payload as PostListViewModel, host as String?)
        else -> null
}

    private suspend fun loadAdsSettings(adsSettingsQueryParams: AdsSettingsQueryParams, onboardingViewModel: OnboardingViewModel) {
        // A null or empty region id returns at once, so no request is built or sent.
        val regionId = adsSettingsQueryParams.regionId?.takeIf { it.isNotEmpty() } ?: return
        val repository = onboardingViewModel.contentRepository
        // The tablet flag is sent as 1 or 0, ahead of the region id.
        val call = repository.webService.getAdsSettings(if (adsSettingsQueryParams.isTablet) 1 else 0, regionId)
        // The call is built on the caller's dispatcher; only the repository's load of it runs on
        // the IO dispatcher.
        withContext(Dispatchers.IO) {
            repository.loadAdsSettings(call)
        }
    }

    private suspend fun watchSubscription(
        onboardingViewModel: OnboardingViewModel,
        onboardingViewModel2: MultiTypeHolder
    ) {
        // first() suspends until the subscriptions flow emits, then takes that one value; a value
        // of another type fails the cast.
        val subscription = onboardingViewModel.subscriptionRepository.subscriptions.first() as PlaySubscription
        withContext(Dispatchers.Main) {
            subscription.observeActivity(onboardingViewModel2)
        }
    }

    private suspend fun loadShortsPage(appConfig: PostListViewModel, cursor: String?): ShortsPage? {
        try {
            // A null or empty cursor keeps the bare URL; the cursor "abc" gives
            // "<postsUrl>?cursor=abc".
            val queryUrl = appConfig.postsUrl.let { base ->
                if (cursor.isNullOrEmpty()) base else "$base?cursor=$cursor"
            }

            val response = appConfig.appConfig.getPostsByUrl(queryUrl)
            return if (response.isSuccessful) {
                val postsResponse = response.body()
                // A missing body or cursor gives "", so hasMore is false and the page is treated
                // as the last one.
                val newCursor = postsResponse?.cursor.orEmpty()
                ShortsPage(
                    cursor = newCursor,
                    posts = postsResponse?.posts ?: emptyList(),
                    hasMore = newCursor.isNotEmpty()
                )
            } else {
                Log.e("ShortsFeedVM", "shorts term feed failed: ${response.code()}")
                null
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure is logged and becomes null, just as an HTTP error does, so callers
            // cannot tell the two apart.
            Log.e("ShortsFeedVM", "shorts term feed error", e)
            return null
        }
    }

