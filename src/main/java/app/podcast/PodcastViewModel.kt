/*
 * Supplies the podcast screen with podcast category terms, an optional notice banner and a flag
 * from comparing repeated server fetches. Terms come from a cached JSON record keyed by the
 * request URL and are refreshed once at start. The banner is fetched once and filtered against a
 * stored close time. refreshBookmarkStatus reruns the comparison in syncPodcastPosts on the IO
 * dispatcher and publishes its result through getBookmarkedLive.
 */
package app.podcast

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.background.AppPreferences
import com.lorlevex.news.server.GolangService
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.RawTerm
import com.lorlevex.news.server.json.author.GetTermPostsListResponse
import com.lorlevex.news.server.json.epochcast.EpochCastBannerResponse
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.repository.FetchChildTermsLambda
import app.repository.NewsRepository
import app.repository.TermPostsFetchLambda
import app.repository.TermPostsFetcher
import app.repository.TypedListParser

class PodcastViewModel(
    private val postRepository: NewsRepository,
    private val golangAPI: GolangService,
    private val sharedPrefs: AppPreferences
) : ViewModel() {

    val rawTermsLiveData: LiveData<List<RawTerm>>
    private val isBookmarked: MutableStateFlow<Boolean>
    private val isBookmarkedLive: LiveData<Boolean>
    private val bannerState: MutableStateFlow<EpochCastBannerResponse?>
    val bannerLiveData: LiveData<EpochCastBannerResponse?>
    private var bannerJob: Job? = null

    init {
        val rawTermsCall = postRepository.eetWebService.getChildRawTermList(4, "epochcasts")

        // Cached raw terms for the request URL, parsed as a list of RawTerm
        val cache = postRepository.adsSettingsCache
        // The term call's request URL is used only as the cache key; the call itself is not
        // executed here.
        val url = rawTermsCall.request().url.toString()
        val type = TypeToken.getParameterized(List::class.java, RawTerm::class.java).type
        rawTermsLiveData = cache.dao.flowJson(url)
            .distinctUntilChanged()
            .map(TypedListParser(cache, type))
            .map { parsed -> (parsed as? Result.Success<*>)?.data as List<RawTerm>? ?: emptyList() }

        isBookmarked = MutableStateFlow(false)
        isBookmarkedLive = isBookmarked.asLiveData()
        // Unused state flow
        MutableStateFlow(null)
        val initBanner: EpochCastBannerResponse? = null
        bannerState = MutableStateFlow(initBanner)
        bannerLiveData = bannerState.asLiveData()

        // Starts a child-term fetch on the IO dispatcher; its result is discarded here.
        viewModelScope.launch {
            withContext(Dispatchers.IO, FetchChildTermsLambda(postRepository)::invoke)
        }

        viewModelScope.launch {
            try {
                val response = golangAPI.getPodcastBanner()!!
                val banner = response.body()
                if (response.isSuccessful) {
                    if (banner != null) {
                        // A zero timestamp always shows the banner; otherwise it must be newer
                        // than the stored close time, which defaults to 0. For a stored 1000, a
                        // banner stamped 1200 is shown and one stamped 900 is not.
                        if (banner.updatedTimestamp == 0L ||
                            banner.updatedTimestamp > sharedPrefs.prefs.getLong(
                                "EPOCH_CAST_BANNER_CLOSE_TIMESTAMP", 0L
                            )
                        ) {
                            bannerState.update { banner }
                        }
                    }
                }
            } catch (e: Exception) {
                // Banner fetch failures are ignored
            }
        }
    }

    /** Hides the notice banner until the next banner request. */
    fun dismissBanner() {
        bannerState.value = null
    }

    fun refreshBookmarkStatus() {
        // Cancelling the earlier run keeps a slower, older comparison from overwriting a newer
        // result.
        bannerJob?.cancel()
        bannerJob = viewModelScope.launch {
            val changed = withContext(Dispatchers.IO) { syncPodcastPosts() }
            isBookmarked.update { changed }
        }
    }

    fun getBookmarkedLive(): LiveData<Boolean> = isBookmarkedLive

    /** Returns true when the terms or any term's posts differ between the two fetches. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun syncPodcastPosts(): Boolean {
        val repo = postRepository

        // Step 1 — fetch podcast category terms.
        val rawTermsCall = repo.eetWebService.getChildRawTermList(4, "epochcasts")
        // A successful response without a body counts as no terms.
        val terms = withContext(Dispatchers.IO) { rawTermsCall.execute().body() ?: emptyList() }

        // Step 2 — fetch the current child terms
        val fetchedTerms = withContext(Dispatchers.IO, FetchChildTermsLambda(repo)::invoke)

        // When the fresh fetch fails, the step 1 list is used, which also makes the terms
        // comparison at the end pass.
        val updatedTerms = if (fetchedTerms is Result.Success<*>) {
            fetchedTerms.data as List<RawTerm>
        } else {
            terms
        }

        // Step 3 — fetch each term's posts twice and count the unchanged ones

        var unchangedCount = 0
        for (term in updatedTerms) {
            // A term without an id is fetched with id 0.
            val termId = term.id?.toLong() ?: 0L
            val postsResult = withContext(Dispatchers.IO) { TermPostsFetchLambda(repo, termId).invoke() }
            val refreshedResult = withContext(
                Dispatchers.IO,
                TermPostsFetcher(repo, termId, "", "", "", 1, "")::fetch
            )

            // A failed first fetch becomes an empty response, and a failed second fetch reuses the
            // first, so a failure in the second fetch alone counts as unchanged.
            val postsVal = if (postsResult is Result.Success<*>) postsResult.data as GetTermPostsListResponse else GetTermPostsListResponse()
            val updatedVal = if (refreshedResult is Result.Success<*>) refreshedResult.data as GetTermPostsListResponse else postsVal

            if (postsVal == updatedVal) {
                unchangedCount++
            }
        }

        // Returns false only when the terms match and every term counted unchanged. For example, 3
        // terms with 2 unchanged give true, and two empty term lists give false.
        return !(updatedTerms == terms && unchangedCount == updatedTerms.size)
    }
}
