package app.home.feed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import ads.AdCustomTargets
import app.analytics.PageTrackingAttributes
import app.background.AppSettings
import app.container.AppContainer
import app.health.HomeFeedCombiner
import app.repository.BookmarkRepository
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.HomeNewsItem
import com.lorlevex.news.server.json.top.HomeNewsSection

class TopNewsViewModel(application: Application) : AndroidViewModel(application) {


    val appConfig = AppContainer.appHelper.getInstance().contentRepository
    val postRepository: BookmarkRepository = BookmarkRepository.instance.get(application)
    private val consentUtils = AppContainer.appHelper.getInstance().consentState

    /** The tracking repository that page views are reported to. */
    val screenTracker = AppContainer.appHelper.getInstance().consentState

    /**
     * Ids of the loaded sections' posts, in section order; TopPostsCoroutine fills it after each
     * load.
     */
    val _sections = MutableStateFlow<List<Long>>(emptyList())

    /** Whether the feed is laid out for a tablet; the fragment sets it from its configuration. */
    val tabletMode = MutableStateFlow(false)

    /** Posts' like, share, read and comment counts by post id. */
    val postCounts = MutableStateFlow<Map<Long, PostCountBookmarks>>(emptyMap())


    val headlineState = MutableLiveData(0)
    var sectionType = ""

    val errorState = MutableLiveData<String?>(null)

    val resultState = MutableLiveData<Result<GetTopPostsListResponse>>(Result.Loading)

    /**
     * This is the same MutableLiveData instance, not a read-only view, so holders of resultView
     * can still set values on it.
     */
    val resultView = resultState

    /** The feed rows built from the last load, the counts and the tablet flag. */
    val uiState: LiveData<TopPostsUiState> = combine(resultState.asFlow(), postCounts, tabletMode) { result, counts, tablet ->
        // The ads settings are not part of this feed's state, so the rows come without ad slots.
        HomeFeedCombiner(this, 1).invoke(result, counts, tablet, false, null, AdCustomTargets()) as TopPostsUiState
    }.asLiveData(viewModelScope.coroutineContext)

    init {
        // The top posts are those of the region (edition) the user chose.
        viewModelScope.launch { fetchFeed(AppSettings(application).getRegionId()) }
    }

    /** Loads the top posts of [type]; Loading is published first, then the result. */
    suspend fun fetchFeed(type: String) {
        sectionType = type
        resultState.value = Result.Loading
        val result: Result<GetTopPostsListResponse> = withContext(Dispatchers.IO) {
            try {
                val response = appConfig.webService.getTopPostsListNew2(5, "android", type).execute()
                val body = response.body()
                if (response.isSuccessful && body != null) Result.Success(body) else Result.Error(Exception(response.message()))
            } catch (e: Exception) {
                Result.Error(e)
            }
        }
        resultState.value = result
        TopPostsCoroutine(0, this).run(result)
    }

    fun trackButtonClick(elementName: String, elementType: String, currentPageAttributes: PageTrackingAttributes) {
        // Always logged with the CategoryPageButton category. Only the name, type and page
        // attributes vary.
        consentUtils.n(elementName,"CategoryPageButton",elementType, article = currentPageAttributes)
    }

    companion object {

            @JvmStatic
            fun buildSectionItems(section: HomeNewsSection): ArrayList<HomeNewsItem> {
                val sectionItems = ArrayList<HomeNewsItem>()
                sectionItems.add(HomeNewsItem("more_topics_title", section.title, moreLink = section.moreLink))
                // mapIndexed is used only for the index. Its result is discarded, and the rows are
                // added as a side effect.
                section.items.mapIndexed { i, item ->
                    sectionItems.add(HomeNewsItem("more_topics_item", "", item = item, isLastPost = i == section.items.size - 1, sectionType = section.type))
                }
                return sectionItems
            }


        }



}
