/*
 * Holds the onboarding flow's state and side effects. It loads settings when created, reads the
 * install referrer, and exposes the current screen and its article as StateFlows for the
 * navigator. The settings result, the rule offer and two access flags are combined into one
 * UiState, kept shared for five seconds after the last collector leaves. UI actions arrive through
 * handleAction, which moves the screen, records a wall action, ends onboarding or forwards the
 * action on eventFlow, which init mirrors into the events LiveData. completeOnboarding stores the
 * finished flag and records the end in the background.
 */
package onboard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.background.AppPreferences
import app.container.AppContainer
import app.container.DefaultCacheHolder
import app.container.DefaultLevelHolder
import app.analytics.AuthFlow
import app.analytics.DisplayMode
import app.analytics.PageTrackingAttributes
import app.analytics.ScreenName
import app.analytics.sendWallActionEvent
import app.analytics.AuthFlow as WallAction
import app.repository.AccountRepository
import app.repository.NewsRepository
import app.ui2.OnboardAction
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.server.Result
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OnboardViewModel(application: Application) : AndroidViewModel(application) {

    private val accountRepository = AccountRepository.getInstance()
    private val pipaClient = AppContainer.appHelper.getInstance().pweWebService
    private val analyticsHelper = AppContainer.appHelper.getInstance().consentState
    private val ioDispatcher = DefaultLevelHolder.defaultLevel

    /**
     * Starts as Loading and is reset to Loading by each loadSettings call before the fetch result
     * replaces it.
     */
    private val resultState = MutableStateFlow<Result<*>>(Result.Loading)
    private val userState = MutableStateFlow<RawOfferParameters?>(null)
    /**
     * null until setRuleOffer first runs, then true exactly when no offer was set.
     */
    private val remoteAccessState = MutableStateFlow<Boolean?>(null)
    internal val remoteAccessFlow = remoteAccessState.asStateFlow()
    /**
     * Writable from outside this class; its value becomes UiState.isPipaExecuted.
     */
    val remoteAccessEnabledState = MutableStateFlow(false)

    /**
     * Starts at CONTENT, the screen for which the navigator shows no page.
     */
    private val screenState = MutableStateFlow(OnboardScreen.CONTENT)
    internal val screenFlow = screenState.asStateFlow()

    private val articleIdState = MutableStateFlow<Long?>(null)
    internal val articleIdFlow = articleIdState.asStateFlow()
    private val articleTitleState = MutableStateFlow<String?>(null)
    internal val articleTitleFlow = articleTitleState.asStateFlow()
    // Set once the welcome page has been opened, so it is offered only once per onboarding.
    private val welcomeShownState = MutableStateFlow(false)
    internal val welcomeShown = welcomeShownState.asStateFlow()

    /**
     * Starts from the stored shouldShowOnboarding answer and becomes true once completeOnboarding
     * runs.
     */
    private val offerParamsState = MutableStateFlow(AppContainer.appHelper.getInstance().sharedPrefs.shouldShowOnboarding())
    internal val offerParamsFlow = offerParamsState.asStateFlow()

    /**
     * Set to each action sent on eventChannel, by the collector launched in init.
     */
    private val mutableEvents = MutableLiveData<Any?>()
    internal val events = mutableEvents
    /**
     * Has no replay and no buffer, so emit suspends until the collector started in init has taken
     * the value.
     */
    private val eventChannel = MutableSharedFlow<OnboardAction>()
    internal val eventFlow = eventChannel.asSharedFlow()

    private val contentRepository: NewsRepository = AppContainer.appHelper.getInstance().contentRepository
    private val sharedPreferencesHolder: AppPreferences = AppContainer.appHelper.getInstance().sharedPrefs
    private val eventLogger = AppContainer.appHelper.getInstance().appDataStore
    var retryCount = 0
    // Times the offer page has set up its content.
    var offerOpenCount = 0
    var currentUrl: String? = null
    var pendingAction = 0
    /**
     * Written from the ioDispatcher coroutine in loadSettings and marked volatile for readers on
     * other threads.
     */
    @Volatile
    var settingsLoaded = false
    @Volatile
    var offerShown = false

    /**
     * Settings loading starts first. The referrer connection runs alongside it and fills
     * currentUrl only on an OK response.
     */
    init {
        loadSettings()
        val referrerClient = InstallReferrerClient.newBuilder(getApplication<Application>()).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    currentUrl = referrerClient.installReferrer.installReferrer
                }
                // The connection is closed after any setup result, OK or not.
                referrerClient.endConnection()
            }

            override fun onInstallReferrerServiceDisconnected() = Unit
        })
        // Relays eventChannel into mutableEvents on viewModelScope's main dispatcher, since
        // LiveData.value must be set on the main thread.
        viewModelScope.launch {
            eventChannel.collect { mutableEvents.value = it }
        }
    }

    /**
     * UiState is built by name because its parameter order differs from the combine order.
     * WhileSubscribed(5_000) keeps the combine running for 5 s after the last collector stops, so
     * a collector restarted within that time, as repeatOnLifecycle does, keeps the same state. The
     * initial value matches the sources' starting values.
     */
    internal val uiStateFlow: StateFlow<UiState> = combine(
        resultState,
        userState,
        remoteAccessState,
        remoteAccessEnabledState,
    ) { result, user, access, accessEnabled ->
        UiState(
            onboardSettingResult = result,
            offerParameter = user,
            hasRemoteAccess = access,
            isPipaExecuted = accessEnabled,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = UiState(
            onboardSettingResult = Result.Loading,
            offerParameter = null,
            hasRemoteAccess = null,
            isPipaExecuted = false,
        ),
    )

    /**
     * Can be called again to retry. It shows Loading at once, then stores whatever Result settings
     * returns, and only after that sets settingsLoaded.
     */
    fun loadSettings() {
        resultState.update { Result.Loading }
        viewModelScope.launch(ioDispatcher) {
            resultState.value = contentRepository.settings()
            settingsLoaded = true
        }
    }

    /**
     * Builds onboarding/<step>/<pageType>. For example, LOGIN gives step 2 followed by LOGIN's
     * pageType, and CONTENT gives step -1. LOGIN, SIGNUP and RESET_PASSWORD share step 2, and the
     * offer and setting screens share step 3.
     */
    internal fun getPageUrl(): String {
        val step = when (screenState.value) {
            OnboardScreen.CONTENT -> -1
            OnboardScreen.WELCOME -> 1
            OnboardScreen.LOGIN -> 2
            OnboardScreen.SIGNUP -> 2
            OnboardScreen.LOGIN_OR_SIGNUP_OFFER -> 3
            OnboardScreen.REQUEST_NOTIFICATION -> 4
            OnboardScreen.RESET_PASSWORD -> 2
            OnboardScreen.SETTING_SCREEN -> 3
        }
        return "onboarding/$step/${screenState.value.pageType}"
    }

    /**
     * Takes the page URL from the screen at call time. It is stored unchanged as clean_url and
     * passed through d_2.j as current_url, then the copied attributes go on with the element type
     * and the OnboardOfferPage label.
     */
    internal fun trackElementClick(elementType: String, currentPageAttributes: PageTrackingAttributes) {
        val pageUrl = getPageUrl()
        val updatedAttributes = currentPageAttributes.copy(
            current_url = d_2.j(pageUrl),
            clean_url = pageUrl
        )
        // the trailing mask marks the arguments left at their defaults
        d_2.n(analyticsHelper, "OnboardOfferPage", null, elementType, null, null, null, updatedAttributes, 58)
    }

    /**
     * The URL is read at call time, so a screen change made just before in handleAction, as for
     * SIGNUP and LOGIN, is already reflected. The send runs in the tracker's own scope and
     * context, taken by casting its f and e fields, not in viewModelScope.
     */
    internal fun trackWallAction(wallAction: WallAction) {
        val pageUrl = getPageUrl()
        val pageType = ScreenName.APP_ONBOARDING
        val wallStyle = DisplayMode.ONBOARDING
        val tracker = analyticsHelper
        val currentUrl = d_2.j(pageUrl)
        (tracker.f as kotlinx.coroutines.CoroutineScope).launch(tracker.e as kotlin.coroutines.CoroutineContext) {
            sendWallActionEvent(tracker, pageType, currentUrl, pageUrl, wallStyle, wallAction)
        }
    }

    /**
     * Runs in viewModelScope because forwarding to eventChannel suspends until the value is
     * delivered.
     */
    internal fun handleAction(action: OnboardAction) {
        viewModelScope.launch {
            when (action) {
                OnboardAction.NO_THANKS -> {
                    // The dismissal is recorded while the screen is unchanged, before onboarding
                    // is marked complete.
                    trackWallAction(AuthFlow.DISMISS)
                    completeOnboarding()
                }
                OnboardAction.SIGNUP -> {
                    // Sign-up drops the article, while login below keeps the current one.
                    updateScreen(OnboardScreen.SIGNUP, null, null)
                    trackWallAction(AuthFlow.SIGNUP)
                }
                OnboardAction.LOGIN -> {
                    updateScreen(OnboardScreen.LOGIN, articleIdState.value, articleTitleState.value)
                    trackWallAction(AuthFlow.LOGIN)
                }
                OnboardAction.ONBOARDING_PAY -> trackWallAction(AuthFlow.PAY)
                // Skip, Retry, Confirm and Dismiss go to the fragment through eventFlow.
                else -> eventChannel.emit(action)
            }
        }
    }

    /** The offer of the onboarding page's paywall rules; without one the reader has access. */
    internal fun setRuleOffer(offer: RawOfferParameters?) {
        userState.value = offer
        remoteAccessState.value = offer == null
    }

    internal fun completeOnboarding() {
        // commit writes synchronously, so the flag is stored before the state and event below
        // change.
        sharedPreferencesHolder.prefs.edit().putBoolean("SHOW_ONBOARD", true).commit()
        offerParamsState.value = true
        eventLogger.trackEvent("on_board_end")
        // The end is recorded on DefaultCacheHolder.defaultCache, not viewModelScope, so clearing
        // this view model does not cancel it.
        DefaultCacheHolder.defaultCache.launch(ioDispatcher) {
            contentRepository.recordOnboardEnd()
        }
    }

    /**
     * Calling with only a screen clears the article, since both article arguments default to null.
     */
    internal fun updateScreen(screen: OnboardScreen,getArticleId: Long? = null, getArticleTitle: String? = null) {
        val currentScreenState = screenState
        val currentScreen = currentScreenState.value
        val titleState = articleTitleState
        val idState = articleIdState
        // Writes only when the screen or either article value differs. Example: SETTING_SCREEN
        // showing article 5 and called with article 7 changes the id and title, but the screen
        // value stays equal, so screen collectors get no new value.
        if (currentScreen != screen || idState.value != getArticleId || titleState.value != getArticleTitle) {
            val currentScreen2 = screen
            // Id and title are set before the screen, so a collector woken by the screen change
            // reads the matching article.
            idState.value = getArticleId
            titleState.value = getArticleTitle
            screenState.value = currentScreen2
            // welcomeShown stays true once set; nothing in this class resets it.
            if (screen == OnboardScreen.WELCOME) welcomeShownState.value = true
        }
    }
}
