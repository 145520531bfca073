package app.repository

import android.util.Log
import app.home.OnboardingViewModel
import app.home.PostListViewModel
import app.home.ShortsPage
import app.model.PlaySubscription
import app.data.MultiTypeHolder
import ads.AdsSettingsQueryParams
import app.home.feed.TopNewsViewModel
import util.Logger2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first

/**
 * One task class for several unrelated jobs; kind picks the job, and host, owner and payload mean
 * something different for each kind.
 */
class RepositoryTaskCoroutine(
    private val kind: Int,
    private val resumeState: Int,
    private val host: Any?,
    private val owner: Any?,
    private val payload: Any?,
) {
    /**
     * Any kind outside 0 to 6 runs loadTopPosts. Each cast throws ClassCastException if the
     * arguments do not match the kind.
     */
    suspend fun run(): Any? = when (kind) {
        // resumeState is passed on as the package type.
        0 -> startWatching(owner as AccountRepository, host as String, resumeState, payload as String)
        1 -> fetchMenuList(payload as ContentRepository, host as String?)
        2 -> loadAdsSettings(host as AdsSettingsQueryParams, payload as OnboardingViewModel)
        3 -> watchSubscription(host as OnboardingViewModel, payload as MultiTypeHolder)
        4 -> loadShortsPage(payload as PostListViewModel, host as String?)
        5 -> collectSink(host as FlowCollector<Any?>, payload as xo.e_2, owner as CoroutineScope)
        6 -> forwardFlow(owner as xo.k, host as FlowCollector<Any?>, payload)
        else -> loadTopPosts(payload as TopNewsViewModel, host as String?)
    }

    private suspend fun startWatching(autoRenewing: AccountRepository, packageName: String, packageType: Int, purchaseToken: String) {
        try {
            autoRenewing.subsApi.startWatching(packageName, packageType, purchaseToken).execute()
        } catch (e: Exception) {
            // failures are ignored
        }
    }

    private suspend fun fetchMenuList(repository: ContentRepository, region: String?) {
        try {
            // Region must match one of these strings exactly; null or any other value gets the
            // default menu.
            val appMenuResponse =
                when (region) {
                    "ca.newsapp.example" -> repository.golangService.getCanadaAppMenu()
                    "au.newsapp.example" -> repository.golangService.getAUAppMenu()
                    "uk.newsapp.example" -> repository.golangService.getUKAppMenu()
                    else -> repository.golangService.getAppMenu()
                }

            if (appMenuResponse?.isSuccessful == true) {
                ContentRepository.updateMenuItems(repository, appMenuResponse.body())
            } else {
                // Launched in the repository scope on its IO dispatcher, so the fallback is not
                // tied to this coroutine.
                repository.scope.launch(repository.ioDispatcher) { StartupTask(2, repository).execute() }
            }
        } catch (e: Exception) {
            Logger2.log("PostRepository", "fetchMenuList failed: ${e.message}")
            // An exception takes the same fallback as a non-successful response.
            repository.scope.launch(repository.ioDispatcher) { StartupTask(2, repository).execute() }
        }
    }

    private suspend fun loadAdsSettings(adsSettingsQueryParams: AdsSettingsQueryParams, onboardingViewModel: OnboardingViewModel) {
        // A null or empty region id returns before any request is made.
        val regionId = adsSettingsQueryParams.regionId?.takeIf { it.isNotEmpty() } ?: return
        val repository = onboardingViewModel.contentRepository
        val call = repository.webService.getAdsSettings(if (adsSettingsQueryParams.isTablet) 1 else 0, regionId)
        withContext(Dispatchers.IO) {
            repository.loadAdsSettings(call)
        }
    }

    private suspend fun watchSubscription(
        onboardingViewModel: OnboardingViewModel,
        onboardingViewModel2: MultiTypeHolder
    ) {
        // Suspends until the subscriptions flow emits; the first value must be a PlaySubscription.
        val subscription = onboardingViewModel.subscriptionRepository.subscriptions.first() as PlaySubscription
        withContext(Dispatchers.Main) {
            subscription.observeActivity(onboardingViewModel2)
        }
    }

    private suspend fun loadShortsPage(appConfig: PostListViewModel, cursor: String?): ShortsPage? {
        try {
            // Cursor "abc" on base B gives "B?cursor=abc"; a null or empty cursor requests B as
            // is.
            val queryUrl = appConfig.postsUrl.let { base ->
                if (cursor.isNullOrEmpty()) base else "$base?cursor=$cursor"
            }

            val response = appConfig.appConfig.getPostsByUrl(queryUrl)
            return if (response.isSuccessful) {
                val postsResponse = response.body()
                // An empty or missing cursor marks the last page, so hasMore is false.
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
            Log.e("ShortsFeedVM", "shorts term feed error", e)
            return null
        }
    }

    private suspend fun collectSink(flow1: FlowCollector<Any?>, sinkWriter: xo.e_2, abstractSql: CoroutineScope) = flow1.emitAll(sinkWriter.j(abstractSql))

    private suspend fun forwardFlow(forwardingFlow: xo.k, forwardingSend: FlowCollector<Any?>, flow1: Any?) =
        forwardingFlow.e(forwardingSend, flow1)

    private suspend fun loadTopPosts(
        topNewsViewModel: TopNewsViewModel,
        restBricks: String?
    ) {
        val resultState = topNewsViewModel.resultState
        val contentRepository = topNewsViewModel.appConfig
        val call = contentRepository.webService.getTopPostsListNew2(5, "android", restBricks ?: "")
        // The response is processed on IO, and the result is passed to resultState.
        withContext(Dispatchers.IO) {
            contentRepository.processTopResponse(call)
        }.let { getTopPostsListResponse ->
            resultState.postValue(getTopPostsListResponse)
        }
    }
}
