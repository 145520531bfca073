/*
 * Serves the article screen from input MutableStateFlows such as userId, selectedCategoryId,
 * refreshTrigger, shareMode, selectedTerms and followedTopics, which callers set. Each input feeds
 * derived StateFlows, mostly through transformLatest with ContentLoaderLambda, so a new input
 * cancels the work still running for the old one. Every derived flow is shared in viewModelScope
 * only while something collects it. uiState then combines the post, its details, the ad and
 * subscription checks, the notification terms and the articles into one CombinedState. Alongside
 * these flows it launches database writes, reports subscription changes with their placement, and
 * decides from the install time and a stored count whether to show the notification tooltip.
 */
package app.article

import app.analytics.PlacementOption
import app.analytics.ScreenName
import app.analytics.SubscriptionAction
import android.content.pm.PackageManager
import android.os.Build
import app.container.AppContainer
import jm.NavigationState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import callable.ValueSupplier
import com.lorlevex.news.server.json.RawCategory
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.map
import com.google.gson.Gson
import com.lorlevex.news.server.json.RawLiveInfo
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import ads.AdCustomTargets
import app.author.ui.userTypeMapper
import app.background.AppPreferences
import app.repository.AccountManager
import app.repository.AccountRepository
import app.repository.BookmarkRepository
import app.repository.PostAdsHolder as CombinedState
import app.repository.NewsRepository
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import androidx.lifecycle.viewModelScope

class NotificationViewModel(
    @JvmField
    val repository: NewsRepository,
    val accountManager: AccountManager,
    val accountRepository: AccountRepository,
    val sharedPrefs: AppPreferences,
    val bookmarkRepository: BookmarkRepository,
    val trackingRepository: com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
) : ViewModel() {


    companion object {
        /**
         * Lives in the companion object, so every instance of this ViewModel shares one map.
         */
        @JvmField
        val cache = HashMap<Any, Any>()

        /**
         * Joins each category as slug-id with commas and no spaces, so categories (news, 3) and
         * (sport, 7) give news-3,sport-7; a null or empty list gives an empty string.
         */
        @JvmStatic
        fun getCategoriesOfPost(eventCategories: List<RawCategory>?): String {
            return if (eventCategories.isNullOrEmpty())
                ""
            else
                buildString {
                    eventCategories.forEachIndexed { index, exClass ->
                        if (index == 0)
                            append("${exClass.slug}-${exClass.id}")
                        else
                            append(",${exClass.slug}-${exClass.id}")
                    }
                }
        }
    }

    /**
     * Holds the current request, which uiState reads as a PostRequest for the terms check and the
     * post id; several flows below restart on every new value.
     */
    val userId = MutableStateFlow<Any?>(null)

    val selectedCategoryId = MutableStateFlow<Any?>(null)

    val tipCounter = MutableStateFlow<Any?>(null)

    val refreshTrigger = MutableStateFlow<Any?>(null)

    val errorMessageData = androidx.lifecycle.MutableLiveData<Any?>()

    val postAdsRequest = MutableStateFlow<Any?>(null)

    val feedLoadRequest = MutableStateFlow<Any?>(null)

    /**
     * transformLatest cancels a load still running when a new category id arrives, and
     * WhileSubscribed stops the upstream once nothing collects; until the first result the state
     * is null.
     */
    val articlesState = selectedCategoryId.transformLatest(ContentLoaderLambda(this, 1)).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    var adsResponse = androidx.lifecycle.MutableLiveData<Any?>()

    /**
     * Like the other flows keyed on userId, this one differs only in the number it passes to
     * ContentLoaderLambda.
     */
    val recommendedState = userId.transformLatest(ContentLoaderLambda(this, 2)).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Skips null, so this loader does not run, and filteredUserState stays null, until a user id
     * is set.
     */
    private val filteredUserFlow = userId.filter { it != null }.transformLatest(ContentLoaderLambda(this, 3))

    private val filteredUserState = filteredUserFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * A null request gives null without fetching, and a new request cancels a fetch still in
     * progress; a value of a type other than PostRequest fails the cast.
     */
    val postAdsState = postAdsRequest.mapLatest { (it as PostRequest?)?.let { request -> RawPostDetailsFetcher(this).fetch(request.postId) } }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val currentTagsIdentity = userId.transformLatest(ContentLoaderLambda(this, 4)).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val userDerivedState = userId.transformLatest(ContentLoaderLambda(this, 5)).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val userMappedState = userId.transformLatest(ContentLoaderLambda(this, 6)).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val userTransformedState = userId.transformLatest(ContentLoaderLambda(this, 7)).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Turns the loaded post into LiveInfoData by parsing authorId as RawLiveInfo JSON with Gson; a
     * null post gives null, a null authorId gives null info beside the name, and malformed JSON
     * makes Gson throw. distinctUntilChanged drops values equal to the last one.
     */
    val filteredUserDistinctState = filteredUserState.map { (it as PostWrapper?)?.data?.let { post -> LiveInfoData(post.authorId?.let { json -> Gson().fromJson(json, RawLiveInfo::class.java) }, post.authorName) } }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val tipState = tipCounter.transformLatest(ContentLoaderLambda(this, 8)).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val refreshState = refreshTrigger.transformLatest(ContentLoaderLambda(this, 9)).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val _active = MutableStateFlow(false)

    /**
     * Read-only view of _active; only code holding _active can change it, and uiState reads it
     * through activeFlow.
     */
    val active = _active.asStateFlow()

    val shareMode = MutableStateFlow<Any?>(null)

    /**
     * Restarts each time setRegion puts a new AdsRequest into shareMode.
     */
    val adsUiState = shareMode.transformLatest(ContentLoaderLambda(this, 0)).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val requestCounter = AtomicInteger(0)

    /** The last orientation the rotation handler acted on: 1 portrait, 2 landscape, 0 none yet. */
    val orientationState = AtomicInteger(0)

    /** How the reader is leaving the article, set on back and on opening another article. */
    val navigationState = androidx.lifecycle.MutableLiveData<NavigationState?>()

    val impressionTracker = ImpressionTracker()

    var lastTitle = ""

    var lastLink = ""

    var lastThumbnail = ""

    var lastSummary = ""

    var lastCategories = ""

    var lastTags = ""

    // Filled from the loaded article's categories and terms (the article-details callback).
    val shareEvents = androidx.lifecycle.MutableLiveData<Boolean>()

    /** The article's term ids, which the notification option (termsFlow) looks its term up in. */
    val categoryList get() = selectedTerms

    /** The article's categories and terms (CategoryInfo), which topicsFlow reads. */
    val selectedCategories get() = followedTopics

    /**
     * Starts empty; uiState casts this list to List<Long> before the check, so it is expected to
     * hold Long ids.
     */
    val selectedTerms = MutableStateFlow(emptyList<Any>())

    /**
     * combine waits until both the stored terms and selectedTerms have emitted once, then rebuilds
     * on each change of either.
     */
    private val termsFlow = combine(
        repository.notificationTermDao.getAllTerms(),
        selectedTerms,
        { terms, selected -> ArticleListBuilder(0, this, terms, selected).build() }
    )

    val termsState = termsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Elements are cast to CategoryInfo when topicsFlow runs, so any other element type throws
     * ClassCastException there.
     */
    val followedTopics = MutableStateFlow(emptyList<Any>())

    val newsLoader = NewsLoader(repository)

    val valueSupplier = ValueSupplier(21)

    /**
     * combine emits nothing until each of its sources has emitted, which is why the terms,
     * articles and topics flows get onStart values; before the first emission the state is
     * CombinedState(null, null, null).
     */
    val uiState = run {
        val selectedTermsAdapter = selectedTerms
        val accountState = accountRepository.accountFlow
        // True only when the request is a PostRequest and PostItemCheck accepts it; repeated equal
        // results are dropped.
        val termsAccountFlow = combine(selectedTermsAdapter, accountState, accountRepository.userState, userId, { terms, account, region, request -> request is PostRequest && PostItemCheck(this).check(terms as List<Long>, account, region, request) }).distinctUntilChanged()
        // Builds ad targets from the followed topics' ids and names and the request's post id,
        // which is 0 when no request is set.
        val topicsFlow = combine(followedTopics, accountRepository.notificationState, userId, accountState) { topics, subscriber, request, account -> userTypeMapper(0L, subscriber, account).copy(categoryIds = topics.map { (it as CategoryInfo).id }, categoryNames = topics.map { (it as CategoryInfo).name }, postId = (request as PostRequest?)?.postId ?: 0L) }.distinctUntilChanged()
        // Lets topicsFlow start with empty targets, so activeFlow need not wait for the topics,
        // account and notification state to emit.
        val topicsStep: suspend FlowCollector<AdCustomTargets>.() -> Unit = { emit(AdCustomTargets()) }
        // uiStateCombiner casts the value of this flow to a Triple<Boolean, Boolean,
        // AdCustomTargets> at index 2.
        val activeFlow = combine(active, termsAccountFlow, topicsFlow.onStart(topicsStep), TripleLambda())
        val postAdsAdapter = postAdsState
        val distinctTerms = termsFlow.distinctUntilChanged()
        val termsStep: suspend FlowCollector<Any?>.() -> Unit = { emit(null) }
        val wrappedTerms = distinctTerms.onStart(termsStep)
        val articlesStep: suspend FlowCollector<Any?>.() -> Unit = { emit(null) }
        val wrappedArticles = articlesState.onStart(articlesStep)
        // The indexes follow the order of sources below; reordering either without the other
        // breaks these casts.
        val uiStateCombiner: suspend (Array<Any?>) -> CombinedState = { PostDetailsUpdater(this).update(it[0] as PostWrapper?, it[1] as RawPostDetailsJsonData?, it[2] as Triple<Boolean, Boolean, AdCustomTargets>, it[3] as NotificationOptionInfo?, it[4] as Result<*>?) }
        val sources = arrayOf<Flow<Any?>>(filteredUserState, postAdsAdapter, activeFlow, wrappedTerms, wrappedArticles)
        combine(*sources, transform = uiStateCombiner).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), CombinedState(null, null, null))
    }

    /**
     * Returns at once and the insert runs later in a launched FetchResultLambda, so callers cannot
     * rely on the row existing when this returns.
     */
    fun insertArticle(newsId: Long, title: String, link: String, thumbnail: String, summary: String, index: Int) {
        // Runs in viewModelScope, so a write still pending is cancelled once the ViewModel is
        // cleared.
        viewModelScope.launch { FetchResultLambda(this@NotificationViewModel, newsId, title, link, thumbnail, summary, index)() }
    }

    /**
     * isTrue selects SUBSCRIBE or UNSUBSCRIBE, and the post id is reported as text.
     */
    fun setAdLayout(postId: Long, ads: String?, isTrue: Boolean) {
        val action = if (isTrue) {
            SubscriptionAction.SUBSCRIBE
        } else {
            SubscriptionAction.UNSUBSCRIBE
        }
        val postScreen = ScreenName.POST
        val postIdStr = postId.toString()
        val isInline = ads == "inline"
        // Any style other than inline or bottom, null included, throws before anything is
        // reported.
        if (!isInline && ads != "bottom") {
            throw IllegalArgumentException("Unknown style: " + ads)
        }
        val option = if (isInline) PlacementOption.INLINE else PlacementOption.BOTTOM
        trackingRepository.t(postScreen, action, postIdStr, option)
    }

    fun setRegion(regionId: String?, enabled: Boolean) {
        // A null or empty region id is ignored and leaves shareMode as it was.
        if (regionId != null) {
            if (regionId.length != 0) {
                val request = AdsRequest()
                request.regionId = regionId
                request.enabled = enabled
                // The new AdsRequest restarts adsUiState through transformLatest.
                shareMode.value = request
            }
        }
    }

    fun shouldShowTooltip(): Boolean {
        // The number of times the tooltip was shown, 0 when never stored; this method reads the
        // count but does not change it.
        val popTimes: Int = sharedPrefs.prefs.getInt(
            "NOTIFICATION_OPTION_TOOLTIP_DISPLAY_COUNT",
            0
        )
        val application = AppContainer.appHelper.getInstance().application
        // API 33 and later take PackageInfoFlags; older levels use the deprecated overload with
        // int flags.
        val firstInstallTime = if (Build.VERSION.SDK_INT >= 33) {
            application.packageManager.getPackageInfo(application.packageName, PackageManager.PackageInfoFlags.of(0L))
        } else {
            @Suppress("DEPRECATION")
            application.packageManager.getPackageInfo(application.packageName, 0)
        }.firstInstallTime
        val now = System.currentTimeMillis()
        // Depending on how often it was shown, the tooltip is offered on the first day,
        // on days 2-3 or on days 6-7 after install.
        if (now <= 7.toDuration(DurationUnit.DAYS).inWholeMilliseconds + firstInstallTime) {
            if (popTimes == 0) {
                val firstEnd = 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds + firstInstallTime
                val current = System.currentTimeMillis()
                if (firstInstallTime <= current && current <= firstEnd) {
                    return true
                }
            }
            if (popTimes == 1) {
                val secondStart = 2.toDuration(DurationUnit.DAYS).inWholeMilliseconds + firstInstallTime
                val secondEnd = 3.toDuration(DurationUnit.DAYS).inWholeMilliseconds + firstInstallTime
                val current = System.currentTimeMillis()
                if (secondStart <= current && current <= secondEnd) {
                    return true
                }
            }
            // A count of 0 or 1 outside its own window ends here, so those counts never reach the
            // day 6-7 check.
            if (popTimes != 2) {
                return false
            }
            val lastStart = 6.toDuration(DurationUnit.DAYS).inWholeMilliseconds + firstInstallTime
            val lastEnd = 7.toDuration(DurationUnit.DAYS).inWholeMilliseconds + firstInstallTime
            val current = System.currentTimeMillis()
            return lastStart <= current && current <= lastEnd
        }
        return false
    }

    /** Page tracking values of the open article, which its page views and clicks report. */
    var pageSection = ""

    var pageType = ""

    var pageCategory = ""

    var contentGroup1 = ""

    var contentGroup2 = ""

    var contentGroup3 = ""

    /** Whether ads show when the ads settings name no rule for the reader's plan. */
    val showAds = androidx.lifecycle.MutableLiveData<Any?>(null)

    val adsEnabled = MutableStateFlow(false)

    /** The article the pager opens after this one, -1 when there is none. */
    val nextArticleId = MutableStateFlow(-1L)

    val liveInfo = androidx.lifecycle.MutableLiveData<LiveInfoData?>()

    val commentCount = androidx.lifecycle.MutableLiveData<Any?>(null)

    /** The bookmark request the article screen sets; refreshState loads the bookmark it names. */
    val bookmarkRequest get() = refreshTrigger

    /** The message of a bookmark save that failed, which the article screen shows. */
    val retryFlow = MutableStateFlow<String?>(null)

    /** Saves the open article as a bookmark; a failure's message goes to [retryFlow]. */
    fun saveArticle(postId: Long, referrer: String, url: String, thumbnail: String, authors: String, position: Int) {
        // Launches the same FetchResultLambda as insertArticle, with the arguments in the same
        // positions, so it also returns before the save finishes.
        viewModelScope.launch { FetchResultLambda(this@NotificationViewModel, postId, referrer, url, thumbnail, authors, position)() }
    }
}
