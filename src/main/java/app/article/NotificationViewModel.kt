package app.article

import adapter.FlowAdapter
import app.analytics.PlacementOption
import app.analytics.ScreenName
import app.analytics.SubscriptionAction
import android.content.pm.PackageManager
import android.os.Build
import app.container.AppContainer
import callable.TermsQuery
import callable.ValueSupplier
import com.lorlevex.news.server.json.RawCategory
import coroutines.CoroutineLauncher
import database.DatabaseFlows
import flow.CombinedFlow
import flow.FlowOps
import flow.PairCombinedFlow
import flow.ReadOnlyState
import flow.SharingPolicy
import flow.Stream
import flow.WrappedFlow
import flowmerge.MergedFlow
import io.LatestMapper
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import predicate.FlowPredicate
import preferences.AppPreferences
import app.repository.AccountManager
import app.repository.AccountRepository
import app.repository.BookmarkRepository
import repository.CombinedState
import app.repository.NewsRepository
import transform.FlowStep
import androidx.lifecycle.viewModelScope

class NotificationViewModel(
    val repo: NewsRepository,
    val accountManager: AccountManager,
    val accountRepository: AccountRepository,
    val sharedPrefs: AppPreferences,
    val bookmarkRepository: BookmarkRepository,
    val trackingRepository: com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
) : androidx.lifecycle.ViewModel() {


    companion object {
        @JvmField
        val cache = HashMap<Any, Any>()

        /**
         * Joins categories as "slug-id" pairs separated by commas, with no trailing comma. A null
         * or empty list gives "". For example, categories (world, 7) and (china, 12) give
         * "world-7,china-12".
         */
        @JvmStatic
        fun getCategoriesOfPost(eventCategories: List<RawCategory>?): String {
            return if (eventCategories.isNullOrEmpty())
                ""
            else
                buildString {
                    // Only the first entry is written without a leading comma, so there is one
                    // separator fewer than there are entries.
                    eventCategories.forEachIndexed { index, exClass ->
                        if (index == 0)
                            append("${exClass.slug}-${exClass.id}")
                        else
                            append(",${exClass.slug}-${exClass.id}")
                    }
                }
        }
    }

    val userId = FlowOps.stateOf(null)

    val selectedCategoryId = FlowOps.stateOf(null)

    val tipCounter = FlowOps.stateOf(null)

    val refreshTrigger = FlowOps.stateOf(null)

    val errorMessageData = androidx.lifecycle.MutableLiveData()

    val postAdsRequest = FlowOps.stateOf(null)

    val feedLoadRequest = FlowOps.stateOf(null)

    private val articlesState = FlowOps.toState(
        FlowOps.transformLatest(
            FlowAdapter(selectedCategoryId, 21),
            ViewModelTransform(null, this, 1)
        ),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    var adsResponse = androidx.lifecycle.MutableLiveData()

    val recommendedState = FlowOps.toState(
        FlowOps.transformLatest(
            FlowAdapter(userId, 21),
            ViewModelTransform(null, this, 2)
        ),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    private val filteredUserFlow = FlowOps.transformLatest(
        FlowOps.filter(FlowAdapter(userId, 21), FlowPredicate(15)),
        ViewModelTransform(null, this, 3)
    )

    private val filteredUserState = FlowOps.toState(
        MergedFlow(2, filteredUserFlow, this),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    private val postAdsState = FlowOps.toState(
        FlowOps.transformLatest(
            FlowAdapter(postAdsRequest, 21),
            LatestMapper(PostAdsMapper(this, null), null)
        ),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    /**
     * These states each derive from userId separately, each with a different ViewModelTransform
     * index, so one userId change re-runs all of them.
     */
    val currentTagsIdentity = FlowOps.toState(
        FlowOps.transformLatest(
            FlowAdapter(userId, 21),
            ViewModelTransform(null, this, 4)
        ),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    val userDerivedState = FlowOps.toState(
        FlowOps.transformLatest(
            FlowAdapter(userId, 21),
            ViewModelTransform(null, this, 5)
        ),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    val userMappedState = FlowOps.toState(
        FlowOps.transformLatest(
            FlowAdapter(userId, 21),
            ViewModelTransform(null, this, 6)
        ),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    val userTransformedState = FlowOps.toState(
        FlowOps.transformLatest(
            FlowAdapter(userId, 21),
            ViewModelTransform(null, this, 7)
        ),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    /**
     * Repeated values of this projection of filteredUserState are dropped, so collectors only see
     * changes.
     */
    val filteredUserDistinctState = FlowOps.toState(
        FlowOps.distinct(StateProjection(FlowAdapter(filteredUserState, 21), 0)),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    val tipState = FlowOps.toState(
        FlowOps.transformLatest(
            FlowAdapter(tipCounter, 21),
            ViewModelTransform(null, this, 8)
        ),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    val refreshState = FlowOps.toState(
        FlowOps.transformLatest(
            FlowAdapter(refreshTrigger, 21),
            ViewModelTransform(null, this, 9)
        ),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    val _active = FlowOps.stateOf(false)

    val active = ReadOnlyState(_active)

    val shareMode = FlowOps.stateOf(null)

    val adsUiState = FlowOps.toState(
        FlowOps.transformLatest(
            FlowAdapter(shareMode, 21),
            ViewModelTransform(null, this, 0)
        ),
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    val requestCounter = AtomicInteger(0)

    val impressionTracker = ImpressionTracker()

    var lastTitle = ""

    var lastLink = ""

    var lastThumbnail = ""

    var lastSummary = ""

    var lastCategories = ""

    var lastTags = ""

    val selectedTerms = FlowOps.stateOf(emptyList<Any>())

    /**
     * Built once and shared. termsState exposes it directly and uiState combines it again, both
     * pairing the notification_terms table with selectedTerms.
     */
    private val termsFlow = PairCombinedFlow(
        DatabaseFlows.observeTables(repo.termsDao.database, false, arrayOf("notification_terms"), TermsQuery(12)),
        selectedTerms,
        TermsCombiner(0, this, null)
    )

    val termsState = FlowOps.toState(
        termsFlow,
        this.viewModelScope,
        SharingPolicy.of(2),
        null
    )

    val followedTopics = FlowOps.stateOf(emptyList<Any>())

    val newsLoader = NewsLoader(repo)

    val valueSupplier = ValueSupplier(21)

    /**
     * uiState merges five sources. CombinedState(null, null, null) is the value it starts with,
     * before the combined flow emits.
     */
    val uiState = run {
        val selectedTermsAdapter = FlowAdapter(selectedTerms, 21)
        val accountState = accountRepository.accountState
        val termsAccountFlow = FlowOps.distinct(
            FlowOps.combine4(
                selectedTermsAdapter,
                accountState,
                accountRepository.profileState,
                FlowAdapter(userId, 21),
                TermsStateCombiner(this, null)
            )
        )
        val topicsFlow = FlowOps.distinct(
            FlowOps.combine4(
                followedTopics,
                accountRepository.subscriptionState,
                FlowAdapter(userId, 21),
                accountState,
                TopicsCombiner(5, null)
            )
        )
        val topicsStep = FlowStep(2, null, 1)
        val activeFlow = FlowOps.combine3(
            active,
            termsAccountFlow,
            WrappedFlow(topicsStep, topicsFlow),
            ToggleCombiner(4, null)
        )
        val postAdsAdapter = FlowAdapter(postAdsState, 21)
        val distinctTerms = FlowOps.distinct(termsFlow)
        val termsStep = FlowStep(2, null, 2)
        val wrappedTerms = WrappedFlow(termsStep, distinctTerms)
        val articlesStep = FlowStep(2, null, 3)
        val wrappedArticles = WrappedFlow(articlesStep, articlesState)
        val uiStateCombiner = UiStateCombiner(this, null)
        val sources = arrayOf<Stream>(filteredUserState, postAdsAdapter, activeFlow, wrappedTerms, wrappedArticles)
        FlowOps.toState(
            CombinedFlow(sources, uiStateCombiner),
            this.viewModelScope,
            SharingPolicy.of(2),
            CombinedState(null, null, null)
        )
    }

    /**
     * Returns at once and the insert runs later in a launched InsertArticleTask, so callers cannot
     * rely on the row existing when this returns.
     */
    fun insertArticle(newsId: Long, title: String, link: String, thumbnail: String, summary: String, index: Int) {
        CoroutineLauncher.launch(
            this.viewModelScope, null, null,
            InsertArticleTask(this, newsId, title, link, thumbnail, summary, index, null),
            3
        )
    }

    /**
     * Reports a subscribe or unsubscribe on the post screen, with postId passed as its decimal
     * string.
     */
    fun setAdLayout(postId: Long, ads: String?, isTrue: Boolean) {
        val action = if (isTrue) {
            SubscriptionAction.SUBSCRIBE
        } else {
            SubscriptionAction.UNSUBSCRIBE
        }
        val postScreen = ScreenName.POST
        val postIdStr = postId.toString()
        // Only the exact, case-sensitive values "inline" and "bottom" are accepted. Anything else,
        // including null, throws before anything is tracked.
        val isInline = ads == "inline"
        if (!isInline && ads != "bottom") {
            throw IllegalArgumentException("Unknown style: " + ads)
        }
        val option = if (isInline) PlacementOption.INLINE else PlacementOption.BOTTOM
        trackingRepository.t(postScreen, action, postIdStr, option)
    }

    /**
     * A null or empty regionId is ignored. Otherwise a fresh AdsRequest is pushed into shareMode,
     * which feeds adsUiState.
     */
    fun setRegion(regionId: String?, enabled: Boolean) {
        if (regionId != null) {
            if (regionId.length != 0) {
                val request = AdsRequest()
                request.regionId = regionId
                request.enabled = enabled
                shareMode.updateState(null, request)
            }
        }
    }

    /**
     * Only reads the shown count, defaulting to 0 when unset. This method never increments it.
     */
    fun shouldShowTooltip(): Boolean {
        val popTimes: Int = sharedPrefs.prefs.getInt(
            "NOTIFICATION_OPTION_TOOLTIP_DISPLAY_COUNT",
            0
        )
        val application = AppContainer.instance.environment().context
        // The PackageInfoFlags overload exists only from API 33, so older releases need the
        // deprecated int-flags overload.
        val firstInstallTime = if (Build.VERSION.SDK_INT >= 33) {
            application.packageManager.getPackageInfo(application.packageName, PackageManager.PackageInfoFlags.of(0L))
        } else {
            @Suppress("DEPRECATION")
            application.packageManager.getPackageInfo(application.packageName, 0)
        }.firstInstallTime
        // now only enforces the seven-day limit. Each window below re-reads the clock.
        val now = System.currentTimeMillis()
        // Depending on how often it was shown, the tooltip is offered on the first day,
        // on days 2-3 or on days 6-7 after install.
        if (now <= 7.toDuration(DurationUnit.DAYS).inWholeMilliseconds + firstInstallTime) {
            // A count of 0 past day 1 falls through and returns false, because neither later check
            // matches.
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
                // Both ends are inclusive. For example, with install time T and a count of 1, T +
                // 2.5 days returns true and T + 1.5 days returns false.
                if (secondStart <= current && current <= secondEnd) {
                    return true
                }
            }
            // Counts of 3 or more, and negative counts, end here as false.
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
}
