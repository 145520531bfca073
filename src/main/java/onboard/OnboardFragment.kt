package onboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.AppViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.lorlevex.news.R
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.OnboardSettingResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.account.SubscriptionViewModel
import app.ui2.ConfirmAction
import app.ui2.DismissAction
import app.ui2.OnboardAction
import app.ui2.RetryAction
import app.ui2.SkipAction
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.background.FeatureFlags
import com.lorlevex.news.billing.BillingClientLifecycle
import app.container.AppContainer
import app.helpers.CommonUtils
import util.Logger2
import app.signup.ObserverAdapter
import app.pipa.data.PipaRepository
import app.model.ArticleState
import app.offer.StringCallback
import app.pipa.state.PipaViewModel
import app.region.RegionViewModel
import app.ui.BackPressedHandler

/**
 * Hosts the onboarding flow. Which page comes next is decided in openNextPage from the view
 * model's current screen. ResettableConfig supplies the page tracking attributes, and
 * StringCallback results pop the top child page.
 */
class OnboardFragment : Fragment(), ResettableConfig, StringCallback {

    lateinit var onboardViewModel: OnboardViewModel
    lateinit var accountViewModel: SubscriptionViewModel
    lateinit var regionViewModel: RegionViewModel
    lateinit var pipaViewModel: PipaViewModel

    lateinit var subsRepository: PipaRepository
    lateinit var billingClientLifecycle: BillingClientLifecycle
    private var playServicesAvailable = false

    var account: ArticleState? = null

    private val pageStateFlow = MutableStateFlow(false)

    // Set by BackStackRestorer from the loaded settings; the welcome page gets them as its images.
    internal var welcomePosts: List<OnboardSettingResponse.Meta.Welcome.Post> = emptyList()

    // Pages other than CONTENT open once the settings have loaded and the paywall step has run (at
    // once with it off). Read from the UI state, so BackStackRestorer has set welcomePosts first.
    internal val loadingState get() = onboardViewModel.uiStateFlow.map { it.isPipaExecuted && it.onboardSettingResult !is Result.Loading }

    private val paywallCallback = OnboardPipaCallback(this)

    // Set once the composed view holds the pages' container; OnboardNavigator opens pages after it.
    internal val pageContainer = MutableStateFlow(false)

    override fun defaultConfig(): PageTrackingAttributes = PageTrackingAttributes(
        page_type = "app_onboarding",
        clean_url = onboardViewModel.getPageUrl(),
        current_url = com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2.j(onboardViewModel.getPageUrl())
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When restoring, every child fragment the framework recreated is popped and removed, so
        // only pages opened again from the view model are shown.
        if (savedInstanceState != null) {
            childFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Iterate over a copy, because each commitNow changes the manager's fragment list.
            childFragmentManager.fragments.toList().forEach { fragment ->
                childFragmentManager.beginTransaction().remove(fragment)
                    .disallowAddToBackStack()
                    .commitNow()
            }
        }

        // This view model is scoped to this fragment. The account and region view models are
        // scoped to the activity and are shared with it.
        onboardViewModel =
            ViewModelProvider(this)[OnboardViewModel::class.java]

        accountViewModel =
            ViewModelProvider(requireActivity())[SubscriptionViewModel::class.java]

        regionViewModel =
            ViewModelProvider(requireActivity())[RegionViewModel::class.java]

        pipaViewModel =
            ViewModelProvider(this, AppViewModelFactory(7))[PipaViewModel::class.java]

        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            BackPressedHandler(this, 10)
        )

        childFragmentManager.addOnBackStackChangedListener(BackStackListener(this, 0))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        pageContainer.value = false
        return ComposeView(requireContext()).apply {
            // Create a new ComposeView as the root of this Fragment
            // The ComposeView's lifecycle is tied to this Fragment's View
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The pages (OnboardNavigator) open in this container.
                AndroidView({ FragmentContainerView(it).apply { id = R.id.onboard_fragment_container_view; pageContainer.value = true } })
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only named back stack entries are kept; unnamed ones are skipped.
        val backStackEntries = childFragmentManager.run {
            val count = backStackEntryCount
            val names = mutableListOf<String>()

            for(i in 0 until count) {
                val entry = getBackStackEntryAt(i)
                entry.name?.let(names::add)
            }
            names.toList()
        }

        outState.putStringArrayList(
            BACK_STACK_KEY,
            ArrayList(backStackEntries)
        )

        // Stores the ordinal of the current screen, not its name.
        outState.putInt(STATE_ONBOARD_KEY, onboardViewModel.screenFlow.value.ordinal)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // StateFlow replays its current value to new collectors, so a leftover true would navigate
        // as soon as the collector below starts.
        pageStateFlow.value = false

        // Without Play services, shouldShowOffer is always false.
        playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SUCCESS

        val appContainer = AppContainer.appHelper.getInstance()
        billingClientLifecycle = appContainer.billingClientLifecycle
        subsRepository = appContainer.pipaRepository

        regionViewModel.fetchRegion(null)

        // Only a non-null account other than the one held retries the navigation, after a
        // one-second delay: a sign-in on the login or signup page, or a navigation openNextPage
        // deferred for lack of an account. The account held at the start leaves the page shown.
        accountViewModel.scope.observe(viewLifecycleOwner, androidx.lifecycle.Observer { account: ArticleState? ->
            account?.takeIf { it != this.account }?.let {
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(1000)
                    openNextPage(onboardViewModel.screenFlow.value)
                }
            }
        })

        // A cached account lets openNextPage proceed before the LiveData first emits.
        account = accountViewModel.accountManager.currentAccount

        // If there is no account yet, this returns without navigating and waits for the observer
        // above.
        viewLifecycleOwner.lifecycleScope.launch {
            openNextPage(onboardViewModel.screenFlow.value)
        }

        if(FeatureFlags.isEnabled("ENABLE_PIPA_PAYWALL")) {
            subsRepository.addListener(OnboardPipaCallback(this))
        }

        // With the flag off, the paywall counts as loaded immediately. With it on, the callback
        // reaches the paywall through its UI state.
        if(!FeatureFlags.isEnabled("ENABLE_PIPA_PAYWALL")) {
            onboardViewModel.remoteAccessEnabledState.value = true
        }
        else {
            pipaViewModel.paramsState.update {
                it.copy(
                    callback = paywallCallback,
                )
            }
            viewLifecycleOwner.lifecycleScope.launch { runPaywallRules() }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Load again only after a failure, so a recreated view reuses settings that are already
            // loading or loaded.
            if (onboardViewModel.uiStateFlow.value.onboardSettingResult is Result.Error) {
                onboardViewModel.loadSettings()
            }
        }

        // Pages open from the screen flow, actions come from the event flow, and the UI state
        // restores the saved back stack; each is collected while the view is started.
        viewLifecycleOwner.lifecycleScope.launch(block = OnboardingCollectLambda(this, 1))
        viewLifecycleOwner.lifecycleScope.launch(block = OnboardingCollectLambda(this, 3))
        viewLifecycleOwner.lifecycleScope.launch { collectWhileStarted(savedInstanceState) }

        viewLifecycleOwner.lifecycleScope.launch {
            // The flow is reset to false in onViewCreated and after each dismiss is handled, so a
            // later dismiss emits again.
            pageStateFlow.collect { dismissed ->
                if (dismissed) {
                    pageStateFlow.value = false
                    openNextPage(onboardViewModel.screenFlow.value)
                }
            }
        }
    }

    /**
     * requireActivity throws when the fragment is not attached, so only the mode flag is guarded.
     */
    fun closeOnboarding() {
        if(isAdded) {
            app.window.WindowModes.setMode(requireActivity(), false)
        }
        // Its own back stack entry is popped when it is the top one; under a screen opened above
        // it at a first start (a notification's article) it removes itself and that screen stays.
        val fm = parentFragmentManager
        if (fm.backStackEntryCount > 0 && fm.getBackStackEntryAt(fm.backStackEntryCount - 1).name == tag) fm.popBackStackImmediate()
        else fm.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    fun handleAction(action: OnboardAction) {
        when (action) {

            is DismissAction -> {
                pageStateFlow.value = true
            }

            is ConfirmAction -> {
                onboardViewModel.loadSettings()
            }

            is SkipAction,
            is RetryAction ->  {
                // On the last page, skip and retry finish onboarding instead of advancing.
                if(onboardViewModel.screenFlow.value == OnboardScreen.REQUEST_NOTIFICATION) {
                    onboardViewModel.completeOnboarding()
                    closeOnboarding()
                    return
                }
                openNextPage(onboardViewModel.screenFlow.value)
            }
        }
    }

    /**
     * Opens the page that follows screen: INTRO, then WELCOME if eligible, then OFFER if eligible,
     * then NOTIFICATION, then completion. With no account, nothing happens.
     */
    fun openNextPage(screen: OnboardScreen) {
        // The live account wins over the cached one, and the cache is refreshed with whichever is
        // used.
        val accountValue = (accountViewModel.scope.value ?: account) ?: run {
            Logger2.warn(TAG, "openNextPage: account is null, deferring navigation")
            return
        }
        account = accountValue


        when (screen) {
            OnboardScreen.CONTENT -> {
                val settings = onboardViewModel.uiStateFlow.value.onboardSettingResult as? Result.Success<*>
                // If settings are not Success, welcome is null, posts is empty and the welcome
                // page is skipped.
                val welcome = (settings?.data as OnboardSettingResponse?)?.meta?.welcome
                val posts = welcome?.posts?.filterNotNull().orEmpty()
                val showWelcome = !onboardViewModel.welcomeShown.value &&
                            !accountValue.isRead && posts.isNotEmpty()

                if(showWelcome) {
                    navigateToPage(OnboardScreen.WELCOME)
                    return
                }

                if(shouldShowOffer()) {
                    navigateToPage(OnboardScreen.LOGIN_OR_SIGNUP_OFFER)
                    return
                }
                navigateToPage(OnboardScreen.REQUEST_NOTIFICATION)
                return
            }

            OnboardScreen.WELCOME -> {
                if(shouldShowOffer()) {
                    navigateToPage(OnboardScreen.LOGIN_OR_SIGNUP_OFFER)
                    return
                }

                navigateToPage(OnboardScreen.REQUEST_NOTIFICATION)
                return
            }

            OnboardScreen.SIGNUP,
            OnboardScreen.LOGIN -> {
                if(shouldShowOffer()) {
                    navigateToPage(OnboardScreen.LOGIN_OR_SIGNUP_OFFER)
                    return
                }

                navigateToPage(OnboardScreen.REQUEST_NOTIFICATION)
                return
            }

            OnboardScreen.LOGIN_OR_SIGNUP_OFFER -> {
                navigateToPage(OnboardScreen.REQUEST_NOTIFICATION)
                return
            }

            OnboardScreen.REQUEST_NOTIFICATION -> {
                onboardViewModel.completeOnboarding()
                closeOnboarding()
                return
            }

            // These screens have no following page.
            OnboardScreen.SETTING_SCREEN,
            OnboardScreen.RESET_PASSWORD -> return
        }
    }

    fun navigateToPage(screen: OnboardScreen,
                       parentId: Long? = null,
                       title: String? = null) {
        onboardViewModel.updateScreen(
            screen = screen,
            getArticleId = parentId,
            getArticleTitle = title
        )
    }

    /**
     * Runs the paywall rules that OnboardPipaCallback hands in for the onboarding page, at the
     * reader's location: a show-offer action gives the offer that the offer page shows (the reader
     * has no access without it), and the paywall step counts as done.
     */
    private suspend fun runPaywallRules() {
        val params = pipaViewModel.paramsState.first { it.ruleResponse != null }
        val location = subsRepository.geoLocation.asFlow().filterNotNull().first()
        val accountManager = accountViewModel.accountManager
        pipaViewModel.executeRule2(location, params.ruleResponse!!, accountManager.currentAccount, accountManager, 0L,
            onboardViewModel.getPageUrl(), params.tagList) { result ->
            onboardViewModel.setRuleOffer(result.getOrNull()?.firstOrNull { it.type == 5 }?.payload?.offerParameters)
            params.callback?.notifyDone()
        }
    }

    fun shouldShowOffer(): Boolean {
        // isSubscribed must be exactly false, so null counts as not eligible. Null purchases count
        // as none.
        return playServicesAvailable &&
                billingClientLifecycle.purchases.value.isNullOrEmpty() &&
                onboardViewModel.uiStateFlow.value.hasRemoteAccess == false &&
                onboardViewModel.uiStateFlow.value.offerParameter != null
    }

    fun isPageShowing(screen: String): Boolean {
        // Returns true whenever state is saved, regardless of tag. Otherwise it compares the
        // container fragment's tag with screen.
        return childFragmentManager.isStateSaved ||
                childFragmentManager.findFragmentById(R.id.onboard_fragment_container_view)?.tag == screen
    }

    /**
     * Any result pops the top child page; the string itself is unused.
     */
    override fun onResult(result: String) {
        childFragmentManager.popBackStackImmediate()
    }

    companion object {
        private const val TAG = "OnboardFragment"
        private const val BACK_STACK_KEY = "fragment_back_stack"
        private const val STATE_ONBOARD_KEY = "fragment_page"
    }
}
