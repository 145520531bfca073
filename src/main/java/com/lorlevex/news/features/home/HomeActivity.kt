package com.lorlevex.news.features.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.network.connectivity.NetworkStateViewModel
import app.background.AppSettings
import app.bookmarks.BookmarkFragment
import app.category.CategoryFragment
import app.device.DeviceInfo2
import app.dispatch4.DispatchRunnable
import app.ui.SettingsViewModel
import app.account.NewslettersFragment
import app.article.CommentPageFragment
import app.article.ItemBase
import app.author.ui.AuthorFragment
import app.dialog.ConfirmDialogFragment
import app.home.AdvertisingIdSetter
import app.home.CategoryNavigationInfo
import app.home.OnboardingViewModel
import app.home.WebNewsFragment
import app.player2.DortaDexFragment
import app.player2.DortaDexViewModel
import com.lorlevex.news.features.WebViewActivity
import app.home.WhatsNewDialogFragment
import app.homesettings.ArticleDetailFragment as SettingsPageFragment
import app.homesettings.HomeSettingsFragment
import app.offer.OfferCloseListener
import app.navigation.SettingsHost
import app.offer.OfferSubscriptionFragment
import app.offer.StringCallback
import app.model.MenuItemEntity
import app.model.PlaySubscription
import app.pipa.state.PipaAction
import app.pipa.state.PipaActionPayload
import app.search.SearchFragment
import app.ui.LiveVideoFragment
import app.signup.LoginFragment
import app.signup.SignUpFragment
import com.alsavio.custom.CustomPlayerView
import com.alsavio.custom.VideoActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.gson.Gson
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.R
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.server.json.RawLiveStream
import jm.ArticleDetailFragment
import jm.ArticleTransition
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.background.AnonymousBrazeSync
import app.background.BrazeUserSync
import com.lorlevex.news.MainApplication
import magazine.MagazineDetailFragment
import magazine.MagazineHomeFragment
import onboard.OnboardFragment
import notifications.NotificationsFragment
import notifications.OnNotificationInteractionListener
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.fragment.app.AppViewModelFactory
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.podcast.CastsHomeFragment
import app.audio.AudioPlayerViewModel
import app.billing.PurchaseRepository
import app.billing.SubscriptionViewModel
import app.billing.BillingViewModel
import app.container.AppContainer
import app.home.HomeActivityListener
import app.home.HomeClickListener
import app.home.HomeNewsFragment
import app.home.HomeTaskRunnable
import app.menu.MenuViewModel
import app.pipa.state.PipaViewModel
import app.region.RegionViewModel
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.lansano.otpublishers.headless.databinding.SevenViewBinding
import app.background.SubscriptionEventNames
import app.home.fetchRule
import app.home.HomeCallback
import app.ui.FunctionObserver
import app.pipa.state.StickyActionConfig
import com.lorlevex.news.pipa.json.RuleResponse
import util.Logger2

/**
 * The launcher activity: hosts the home tabs above the bottom navigation, and opens every other
 * screen in fragment_container_outside, above them.
 */
class HomeActivity : VideoActivity(), StringCallback, OnNotificationInteractionListener, OfferCloseListener, SettingsHost {

    lateinit var mBottomNavigationView: BottomNavigationView

    /** The home screen's state that its tabs share: the section a popup or link asks to open. */
    val homeViewModel: OnboardingViewModel by viewModels()

    // What the home screen's observers (app.home.HomeCallback) last delivered: the menu's
    // categories, the chosen region, a category a link asked for before the menu was loaded, the
    // live streams, the last PiPa action, whether the bottom sheet shows, the store's
    // subscriptions and the one chosen, and whether a cast session is on.
    var menuItems: ArrayList<MenuItemEntity> = ArrayList()
    var selectedRegionId: String? = null
    var pendingNavigation: CategoryNavigationInfo? = null
    var liveStreams: List<RawLiveStream>? = null
    var pipaAction: PipaAction? = null
    var bottomSheetShown = false
    var subscriptions: List<PlaySubscription> = emptyList()
    var selectedSubscription: PlaySubscription? = null
    var hasCastSession = false

    /** The ads settings' meta part, as last delivered by the ads settings request. */
    var adsMeta: GetAdsSettingsResponse.Meta? = null

    /** The Play in-app update manager, made on first use. */
    val appUpdateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        mBottomNavigationView = findViewById(R.id.bottom_navigation)
        bindHomeViews()
        mBottomNavigationView.setOnItemSelectedListener { showTab(it.itemId) }
        if (savedInstanceState == null) showTab(R.id.navigation_home)
        else mActiveFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // Onboarding runs above the tabs until it is finished, which OnboardViewModel records as
        // SHOW_ONBOARD (read back by shouldShowOnboarding).
        if (savedInstanceState == null && !serviceLocator.sharedPrefs.shouldShowOnboarding()) {
            openOutside(OnboardFragment(), "OnboardFragment")
        }
        observeHomeState()
        if (savedInstanceState == null) lifecycleScope.launch { showWhatsNewIfDue() }
        if (savedInstanceState == null) openFromIntent(intent)
        // The consent SDK shows its banner until the reader has saved a choice (as DispatchHolder.onSuccess does once the SDK has started).
        if (savedInstanceState == null) OTPublishersHeadlessSDK(this).setupUI(this, 0)
        if (savedInstanceState == null) lifecycleScope.launch(Dispatchers.IO) { syncBrazeUser() }
        supportFragmentManager.setFragmentResultListener(LOGIN_REQUEST_KEY, this) { _, result ->
            if (result.getString("CONFIRM_DIALOG_ACTION_KEY") == "ACTION_POSITIVE_BUTTON_CLICK") openLogin()
        }
    }

    /**
     * At each start Braze's user gets the reader's switched-on notification terms: as the
     * signed-in reader (BrazeUserSync), or as an anonymous one; then the advertising id.
     */
    private suspend fun syncBrazeUser() {
        val app = application as? MainApplication ?: return
        val account = serviceLocator.profileManager.currentAccount
        if (account.isPinned) BrazeUserSync(app, account.section.orEmpty()) else AnonymousBrazeSync(app)
        AdvertisingIdSetter(this).setAdvertisingId()
    }

    /**
     * The what's-new dialog shows once for each app version, until a button of it records the
     * version as seen; the developer option shows it on every start.
     */
    private suspend fun showWhatsNewIfDue() {
        val settings = AppSettings(this)
        val due = settings.shouldDisplayWhatsNew() || settings.getLastSeenVersion() != DeviceInfo2.get(this)
        if (due && !supportFragmentManager.isStateSaved) {
            WhatsNewDialogFragment().show(supportFragmentManager, "WhatsNewDialogFragment")
        }
    }

    /**
     * The screens opened above the tabs report here (through util.ViewFinder) when their back or
     * close button is pressed: the top one is closed.
     */
    override fun onResult(value: String?) {
        supportFragmentManager.popBackStack()
    }

    /** Opens the consent SDK's preference centre, where the user can change the privacy choices. */
    fun showPrivacyPreferences() {
        OTPublishersHeadlessSDK(this).showPreferenceCenterUI(this)
    }

    /** Opens the sign-in screen above the tabs. */
    fun openLogin() {
        openOutside(LoginFragment(), "LoginFragment")
    }

    /**
     * Asks whether to sign in, after a tap that needs an account (saving a post); a yes opens the
     * sign-in screen.
     */
    fun showLoginDialog() {
        ConfirmDialogFragment().apply {
            arguments = bundleOf(
                "TITLE" to getString(R.string.login_or_create_account),
                "MESSAGE" to getString(R.string.not_logged_in_error_message),
                "CONFIRM_DIALOG_REQUEST_KEY" to LOGIN_REQUEST_KEY,
            )
        }.show(supportFragmentManager, "ConfirmDialogFragment")
    }

    /** Opens the comments of an article. */
    fun openComments(articleId: Long, articleUrl: String?, articleTitle: String?, commentCount: Int) {
        val fragment = CommentPageFragment()
        fragment.arguments = bundleOf(
            "extra_article_id" to articleId,
            "extra_article_url" to articleUrl,
            "extra_article_title" to articleTitle,
        )
        openOutside(fragment, "CommentPageFragment")
    }

    /** Opens a web page in the app, under a toolbar with [title]. */
    fun openWebPage(url: String?, title: String?) {
        val fragment = WebNewsFragment()
        fragment.arguments = bundleOf("web_url" to url, "extra_title" to title, "extra_show_toolbar" to true)
        openOutside(fragment, "WebNewsFragment")
    }

    /** Opens an author's page; [sharedView] is the tapped avatar, if any. */
    fun openAuthor(authorId: Long, path: String?, slug: String?, sharedView: View?) {
        val fragment = AuthorFragment()
        fragment.arguments = bundleOf("extra_author_id" to authorId, "extra_path" to path, "extra_slug" to slug)
        openOutside(fragment, "AuthorFragment")
    }

    /** Opens one of the settings pages (terms, privacy, the page after a purchase), which are articles. */
    fun openSettingPage(title: String?, articleId: Long) {
        val fragment = SettingsPageFragment()
        fragment.arguments = bundleOf("extra_article_id" to articleId, "extra_article_title" to title)
        openOutside(fragment, "SettingsPageFragment")
    }

    /** An offer surface, or the article that carried it, was closed: the top screen is closed. */
    override fun onOfferClosed(source: String?) {
        supportFragmentManager.popBackStack()
    }

    /** The settings screen is left (a null destination, as on back): the top screen is closed. */
    override fun navigate(destination: String?) {
        supportFragmentManager.popBackStack()
    }

    /** Opens the sign-up screen above the tabs; [bundle] carries what the caller hands on (e.g. "EXTRA_FROM"). */
    fun openSignUp(bundle: Bundle?) {
        val fragment = SignUpFragment()
        fragment.arguments = bundle
        openOutside(fragment, "SignUpFragment")
    }

    /** Opens the signed-in user's newsletter subscriptions. */
    fun openNewsletterManagement() {
        openOutside(NewslettersFragment(), "NewslettersFragment")
    }

    /** Opens the subscription offer; [postType] is 1 from a text article, 2 from a video one. */
    fun openOfferSubscription(offerParameters: RawOfferParameters?, postType: Int, articleId: String?) {
        val fragment = OfferSubscriptionFragment()
        fragment.arguments = bundleOf(
            "offer_parameter" to Gson().toJson(offerParameters),
            "extra_post_type" to postType,
            "extra_article_id" to articleId,
        )
        openOutside(fragment, "OfferSubscriptionFragment")
    }

    /** Shares a video's title and link through the system share sheet. */
    fun shareVideo(title: String?, url: String?, focus: Boolean) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, url)
        }
        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Opens a post's detail screen above the tabs. [referrer] is the screen path it was opened from
     * ("category/12/Sport", "bookmark"), [deepLink] the post's link, [fromPush] set when a push opened
     * it; the other arguments are the callers' list and tab context, which the detail screen does
     * not read.
     */
    fun openPostDetail(
        postId: Long,
        fromPush: Boolean,
        fromWidget: Boolean,
        referrer: String? = null,
        deepLink: String?,
        analyticKey: Boolean,
        extraList: List<Any?>,
        commentId: Long? = null,
        singleArticle: Boolean = false,
        action: ItemBase? = null,
        route: ItemBase? = null,
        view: ItemBase? = null,
        itemType: ItemBase? = null,
        chosenArticleTab: ItemBase? = null,
        query: String? = null,
        sectionName: String? = null,
        origin: ItemBase? = null,
        mParticleReferrer: String? = null,
    ) {
        val fragment = ArticleDetailFragment()
        fragment.arguments = bundleOf(
            "extra_article_id" to postId,
            "extra_from_notification" to fromPush,
            "extra_referrer" to referrer,
            "extra_LINKURL" to deepLink,
            // The reader takes its referrer as given (onPause reads it with !!): none is "".
            "extra_mparticle_referrer" to (mParticleReferrer ?: ""),
        )
        openOutside(fragment, "ArticleDetailFragment")
    }

    /** Opens a category's page: [path] is its site path, [name] its title, [url] its web address. */
    fun openCategory(categoryId: Int, path: String?, name: String?, url: String?) {
        val fragment = CategoryFragment()
        fragment.arguments = bundleOf(
            "extra_category_id" to categoryId,
            "extra_category_path" to path,
            "extra_category_name" to name,
            "extra_category_url" to url,
        )
        openOutside(fragment, "CategoryFragment")
    }

    /** Opens a category's page from a link that gives only its title and id. */
    fun openCategory(name: String?, categoryId: Int) {
        openCategory(categoryId, "", name, null)
    }

    /** Opens the saved stories. */
    fun openBookmarks() {
        openOutside(BookmarkFragment(), "BookmarkFragment")
    }

    /** Opens the search screen, searching [query] at once when it is not empty. */
    fun openSearch(query: String) {
        val fragment = SearchFragment()
        fragment.query = query
        openOutside(fragment, "SearchFragment")
    }

    /** Opens one edition of the magazine. */
    fun openMagazineDetail(editionId: Long) {
        val fragment = MagazineDetailFragment()
        fragment.arguments = bundleOf("extra_edition_id" to editionId)
        openOutside(fragment, "MagazineDetailFragment")
    }

    /** Opens the magazine home, on the editions of category [categoryId] (0: every category). */
    fun openHomeMagazine(categoryId: Int) {
        val fragment = MagazineHomeFragment()
        fragment.arguments = bundleOf("category_id" to categoryId)
        openOutside(fragment, "MagazineHomeFragment")
    }

    /** Opens the live stream, under a toolbar with [title] ("Live", "Premiere"). */
    fun openLiveVideo(title: String?) {
        val fragment = LiveVideoFragment()
        fragment.arguments = bundleOf("extra_toolbar_title" to title)
        openOutside(fragment, "LiveVideoFragment")
    }

    /** Opens a link of the feed in the app, as a web page under a toolbar with [title]. */
    fun openUrl(url: String?, title: String?) {
        openWebPage(url, title)
    }

    /** Shares a post's title and link through the system share sheet, as a video is shared. */
    fun sharePost(title: String?, url: String?, featured: Boolean) {
        shareVideo(title, url, featured)
    }

    /** Opens the subscription offer that a PiPa action carries, where the purchase is made. */
    fun launchOfferPurchase(offer: PipaActionPayload?, postType: Int, articleId: String?) {
        openOfferSubscription(offer?.offerParameters, postType, articleId)
    }

    /**
     * Opens another article from an article (a link between them): as [openPostDetail], with the
     * mParticle referrer path ("world/article/42") and the [transition] it opens with.
     */
    fun showArticle(
        postId: Long,
        fromPush: Boolean,
        fromWidget: Boolean,
        referrer: String?,
        deepLink: String?,
        analyticKey: Boolean,
        extraList: List<Any?>,
        commentId: Long?,
        singleArticle: Boolean,
        mParticleReferrer: String?,
        transition: ArticleTransition,
    ) {
        openPostDetail(
            postId, fromPush, fromWidget, referrer, deepLink, analyticKey, extraList, commentId, singleArticle,
            mParticleReferrer = mParticleReferrer,
        )
    }

    /**
     * Opens a post's detail screen from a feed or a link, as [openPostDetail]; [source] or [origin]
     * tells where the tap came from (app.navigation.HomeFeedSource, navigation.LinkOrigin).
     */
    fun openArticle(
        postId: Long,
        fromPush: Boolean,
        fromWidget: Boolean,
        referrer: String?,
        deepLink: String?,
        analyticKey: Boolean,
        extraList: List<Any?>,
        mParticleReferrer: String? = null,
        source: ItemBase? = null,
        origin: ItemBase? = null,
    ) {
        openPostDetail(
            postId, fromPush, fromWidget, referrer, deepLink, analyticKey, extraList,
            origin = origin ?: source, mParticleReferrer = mParticleReferrer,
        )
    }

    /** Opens a section post's detail screen (the health page's posts), as [openPostDetail]. */
    fun openDetailFragment(
        postId: Long,
        fromPush: Boolean,
        fromWidget: Boolean,
        referrer: String?,
        deepLink: String?,
        analyticKey: Boolean,
        extraList: List<Any?>,
        origin: ItemBase? = null,
    ) {
        openPostDetail(postId, fromPush, fromWidget, referrer, deepLink, analyticKey, extraList, origin = origin)
    }

    // The deep links' screens (app.holder.TaggedHolder as the ResultListener of
    // app.util3.AppUtils.handleDeepLink).

    /**
     * Opens a linked page of the site in the app: [url] when the link gave one, else [path] on the
     * news site; a link with neither (the video section's, [code] 4) shows the video tab.
     */
    fun openWebPath(code: Int, path: String?, title: String?, url: String?) {
        if (url == null && path == null) mBottomNavigationView.selectedItemId = R.id.navigation_video
        else openWebPage(url ?: "https://www.newsportal.example$path", title)
    }

    /** Opens a fixed page of the site (terms, contact, about us), an article with that id. */
    fun openSectionById(id: Long) {
        openSettingPage(null, id)
    }

    /** A fixed page with no id: the home tabs are shown, with whatever was opened above them closed. */
    fun openSectionByCode(code: Int) {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /** Opens the settings. */
    fun openSettings() {
        openOutside(HomeSettingsFragment(), "HomeSettingsFragment")
    }

    /**
     * Opens the subscription offer from a link, which carries no PiPa action: empty offer
     * parameters, so the offer screen shows its default title and subtitle.
     */
    fun openSubscribe() {
        openOfferSubscription(RawOfferParameters(), 0, null)
    }

    /** Opens an author's page from a link, which gives the author's site path and slug. */
    fun openPage(authorId: Long, path: String?, slug: String?, sharedView: View?) {
        openAuthor(authorId, path, slug, sharedView)
    }

    // What app.dispatch4.DispatchRunnable reads: the promo offer's category from a promo link (which
    // the resubscribe offer is opened for), the signed-in account with its user id and Google Play
    // subscriptions (kind 2), and the live stream check (DispatchRunnable kind 1), which posts
    // itself again every minute on the activity's handler.
    var promoOfferCategory: String? = null
    fun userViewModel() = PurchaseRepository.getInstance()
    val mCheckLiveStreamRunnable: Runnable by lazy { DispatchRunnable(1, ViewModelProvider(this)[SettingsViewModel::class.java], this) }

    /**
     * Whether picture-in-picture is out of reach here (an old Android, the app op denied or no
     * such feature), so a list stops its video on leaving instead of handing it to PiP
     * (app.util4.AppUtils.isEligibleForPip).
     */
    fun blocksPictureInPicture(): Boolean = !canEnterPictureInPicture()

    fun openOutside(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container_outside, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    /**
     * Opens the Epoch Casts home, one tab per show, on the tab of the show [categoryId] when it has
     * one (0 asks for none); each tab lists the episodes of its show.
     */
    fun openEpochCasts(categoryId: Long) {
        val fragment = CastsHomeFragment()
        fragment.arguments = bundleOf("SELECTED_TERM_ID" to categoryId.toInt())
        openOutside(fragment, "CastsHomeFragment")
    }

    /** Opens the developer options (the account screen's row once they are enabled). */
    fun openDeveloperOptions() {
        openOutside(devoptions.DeveloperOptionsFragment(), "DeveloperOptionsFragment")
    }

    /**
     * Opens the password change: with the [resetToken] of a password reset link, or with "" for
     * the signed-in account, whose auth token the screen then sends.
     */
    fun openChangePassword(resetToken: String?) {
        val fragment = app.signup.ChangePasswordFragment()
        fragment.arguments = bundleOf("resetPasswordToken" to resetToken)
        openOutside(fragment, "ChangePasswordFragment")
    }

    // ---- What the home screen's callbacks (app.home.HomeCallback, HomeActivityListener,
    // HomeClickListener, HomeTaskRunnable) and its banner and video fragments read ----

    val menuViewModel: MenuViewModel by viewModels()
    val dortaDexViewModel: DortaDexViewModel by viewModels()
    val regionViewModel: RegionViewModel by viewModels()
    val audioViewModel: AudioPlayerViewModel by viewModels()
    val subscriptionViewModel: SubscriptionViewModel by lazy { ViewModelProvider(this, AppViewModelFactory(4))[SubscriptionViewModel::class.java] }
    val billingViewModel: BillingViewModel by lazy { ViewModelProvider(this, AppViewModelFactory(3))[BillingViewModel::class.java] }
    val mPipaViewModel: PipaViewModel by lazy { ViewModelProvider(this, AppViewModelFactory(7))[PipaViewModel::class.java] }

    /** The home tab's news fragment, and the tab fragment on screen now. */
    val mHomeNewsFragment = HomeNewsFragment()
    var mActiveFragment: Fragment? = null
    val mNotificationsFragment = NotificationsFragment()

    val mDortaDexFragment = DortaDexFragment()
    val mFunFragment by lazy {
        val title = getString(R.string.navigation_fun)
        WebNewsFragment().apply { arguments = bundleOf("web_url" to WebViewActivity.portalUrl("https://www.lorlevex.com/epochfun"), "extra_title" to title) }
    }

    /**
     * Shows a bottom tab's screen in fragment_container: the news tabs, the video tabs (DortaDex),
     * the games portal or the notifications list. The video tab is told when it shows
     * (onVideoHidden, which sets it active) and when it is left (onVideoResumed); showing it takes
     * the badge down and keeps the newest post's date as seen.
     */
    fun showTab(itemId: Int): Boolean {
        val fragment = when (itemId) {
            R.id.navigation_home -> mHomeNewsFragment
            R.id.navigation_video -> mDortaDexFragment
            R.id.navigation_fun -> mFunFragment
            R.id.navigation_notifications -> mNotificationsFragment
            else -> return false
        }
        if (fragment !== mActiveFragment) {
            // The tab left is detached, not removed: its child fragments (the news pages) stay for its next view.
            (mActiveFragment as? DortaDexFragment)?.onVideoResumed()
            val transaction = supportFragmentManager.beginTransaction()
            mActiveFragment?.let { transaction.detach(it) }
            if (fragment.isDetached) transaction.attach(fragment) else transaction.add(R.id.fragment_container, fragment)
            transaction.runOnCommit { (fragment as? DortaDexFragment)?.onVideoHidden() }.commit()
            mActiveFragment = fragment
        }
        if (fragment === mDortaDexFragment) {
            updateVideoBadge(false)
            // The posts loaded so far go through HomeCallback kind 13, which keeps a newer date as seen while the tab shows.
            dortaDexViewModel.latestLiveData.value?.let { HomeCallback(this, 13).invoke(it) }
        }
        return true
    }

    /** The live alert shows the live streams one after another; -1 stops the rotation. */
    val handler = Handler(Looper.getMainLooper())
    var liveStreamIndex = 0
    val mRotateLiveAlertTask: Runnable = HomeTaskRunnable(this, 0)
    lateinit var mLiveAlertContainer: View

    /** The PiPa sticky banner, and the PiPa template shown over the screen with its close button. */
    lateinit var layoutBottomSheet: View
    var bottomSheetTitle: TextView? = null
    lateinit var bottomSheetButton: Button
    lateinit var mPayWallTemplate: View
    lateinit var mWebViewTemplate: WebView
    lateinit var mPaywallToolbar: View

    /** The screen's views: a the root, c the player view, d the mini audio player, e and f the two padded layouts. */
    lateinit var binding: SevenViewBinding
    var windowInsets: Insets = Insets.NONE

    /** Set when the subscriptions are to be checked again before the paywall rules are fetched. */
    var needRefreshSubs = false

    /** The publish date of the newest DortaDex post seen, for the video tab's badge. */
    var pendingArticleIdOld = 0L

    /** Whether ads show, after the ads settings and the subscription (applyAdsSettings). */
    var showAds = true

    /** Opens the notification settings from the notification dialog. */
    val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    /** Offers and the sticky banner need Play services (the store's billing). */
    val isGooglePlayBuild: Boolean
        get() = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS

    private fun bindHomeViews() {
        mLiveAlertContainer = findViewById(R.id.live_alert_container)
        layoutBottomSheet = findViewById(R.id.subscription_notice)
        bottomSheetTitle = layoutBottomSheet.findViewById(R.id.tv_bottom_sheet_title)
        bottomSheetButton = layoutBottomSheet.findViewById(R.id.bt_action)
        layoutBottomSheet.findViewById<View>(R.id.btnClose).setOnClickListener { layoutBottomSheet.visibility = View.GONE }
        mPayWallTemplate = findViewById(R.id.paywall_template)
        mWebViewTemplate = findViewById(R.id.web_view_pipa_template)
        mPaywallToolbar = findViewById(R.id.paywall_toolbar)
        mPaywallToolbar.setOnClickListener(HomeClickListener(this, 3))
        val miniPlayer = findViewById<View>(R.id.home_mini_player)
        binding = SevenViewBinding(
            findViewById(R.id.home_root), null, findViewById(R.id.home_player_view),
            SevenViewBinding(
                miniPlayer, miniPlayer.findViewById(R.id.miniPlayerPlayPauseButton), null,
                miniPlayer.findViewById(R.id.miniPlayerProgressbar), miniPlayer.findViewById(R.id.miniPlayerDescription),
                miniPlayer.findViewById(R.id.miniPlayerTitle), miniPlayer.findViewById(R.id.miniPlayerThumbnail),
            ),
            findViewById(R.id.overview_coordinator_layout), findViewById(R.id.home_content), null,
        )
        (binding.d as SevenViewBinding).b.let { (it as View).setOnClickListener(HomeClickListener(this, 1)) }
        // The fullscreen player view, onto which a screen's video moves (VideoActivity.enterFullscreen).
        secondaryPlayerView = findViewById<CustomPlayerView>(R.id.home_player_view).apply { setControllerActionListener(this@HomeActivity) }
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.home_root), HomeActivityListener(this, 0))
    }

    /**
     * The home screen's sources, each delivered to its kind of app.home.HomeCallback: the news
     * menu, the region, a category a link asks for, the paywall actions, the store's
     * subscriptions (which fetch the paywall rules) and the chosen one, a promo link's offer, the
     * account (whose purchases are verified), the mini audio player and the live streams.
     */
    private fun observeHomeState() {
        menuViewModel.newsMenuItems.observe(this, FunctionObserver(26, HomeCallback(this, 1)))
        menuViewModel.videoMenuItems.observe(this, FunctionObserver(26, HomeCallback(this, 2)))
        regionViewModel.regionState.observe(this, FunctionObserver(26, HomeCallback(this, 3)))
        homeViewModel.popupState.observe(this, FunctionObserver(26, HomeCallback(this, 5)))
        mPipaViewModel.rules.observe(this, FunctionObserver(26, HomeCallback(this, 8)))
        billingViewModel.activeSubscriptions.observe(this, FunctionObserver(26, HomeCallback(this, 9)))
        audioViewModel.postLiveData.observe(this, FunctionObserver(26, HomeCallback(this, 10)))
        audioViewModel.progress.observe(this, FunctionObserver(26, HomeCallback(this, 12)))
        subscriptionViewModel.selectedSubLive.observe(this, FunctionObserver(26, HomeCallback(this, 16)))
        subscriptionViewModel.promoOffer.observe(this, FunctionObserver(26, HomeCallback(this, 0)))
        // Each account the store loads (at start, after a login or a logout) hands its purchases on for verification.
        accountState().accountLiveData.observe(this) { HomeCallback(this, 15)(null) }
        ViewModelProvider(this)[SettingsViewModel::class.java].result.observe(this, FunctionObserver(26, HomeCallback(this, 7)))
        // Each network change hands the connection type on to the feed videos' autoplay rule (pagePosition).
        networkStateViewModel.readOnlyState.asLiveData().observe(this) { getVideoListConfig().pagePosition.value = connectionType() }
    }

    val networkStateViewModel: NetworkStateViewModel by viewModels()

    /**
     * The connection type as the start-up collectors' network branch (app.home.HomeStateCollector,
     * outside the build) codes it: 0 none, 1 cellular, 2 Wi-Fi, 3 ethernet. The feed videos play
     * on "Wi-Fi only" from 2 on and on "always" from 1 on (PlaybackSettingsViewModel.shouldAutoplay).
     */
    private fun connectionType(): Int {
        val connectivity = getSystemService(ConnectivityManager::class.java)
        val capabilities = connectivity?.getNetworkCapabilities(connectivity.activeNetwork) ?: return 0
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 1
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 3
            else -> 0
        }
    }

    /**
     * The live stream check runs while the home screen is in front; an app update that finished
     * downloading meanwhile is offered for a restart (HomeCallback kind 6).
     */
    override fun onResume() {
        super.onResume()
        handler.post(mCheckLiveStreamRunnable)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { HomeCallback(this, 6)(it) }
    }

    override fun onPause() {
        handler.removeCallbacks(mCheckLiveStreamRunnable)
        super.onPause()
    }

    /** Shows one live stream in the live alert; returns how long it stays before the next one, in ms. */
    fun showLiveAlert(label: String?, title: String?): Long {
        mLiveAlertContainer.findViewById<TextView>(R.id.live_alert_label).text = label
        mLiveAlertContainer.findViewById<TextView>(R.id.live_alert_title).text = title
        mLiveAlertContainer.setOnClickListener { openLiveVideo(label) }
        // The sticky banner waits while the live alert shows.
        if (layoutBottomSheet.visibility != View.VISIBLE) mLiveAlertContainer.visibility = View.VISIBLE
        return LIVE_ALERT_SHOW_MS
    }

    /** Ads are hidden when the settings say no ads for the user's kind: paid with a subscription, else free. */
    fun applyAdsSettings(subscription: PlaySubscription?, meta: GetAdsSettingsResponse.Meta?) {
        val noAds = if (subscription != null) meta?.paidUser?.noAds else meta?.freeUser?.noAds
        showAds = noAds != true
    }

    /** The video-ad settings of the player that the live screen put in this activity (PlayerViewModel.adVideo). */
    var adVideo: GetAdsSettingsResponse.Article.Video? = null

    fun attachAdVideo(video: GetAdsSettingsResponse.Article.Video?) {
        adVideo = video
    }

    /** The tilt listener that the full-screen shorts feed turns on and off; nothing in this version sets one. */
    var htmlUtils: android.view.OrientationEventListener? = null

    /** The window insets were applied to the two root layouts: the bottom navigation keeps none of its own. */
    fun applyWindowInsets() {
        setBottomNavPadding(false)
    }

    /** A full-screen video feed draws under the bottom navigation: it gets the bottom inset as padding. */
    fun setBottomNavPadding(videoFeed: Boolean) {
        mBottomNavigationView.setPadding(0, 0, 0, if (videoFeed) windowInsets.bottom else 0)
    }

    /** Shows or hides the dot on the video tab that tells of new DortaDex posts. */
    fun updateVideoBadge(show: Boolean) {
        if (show) mBottomNavigationView.getOrCreateBadge(R.id.navigation_video)
        else mBottomNavigationView.removeBadge(R.id.navigation_video)
    }

    /** The PiPa overlays (the template and the sticky banner) are taken down. */
    fun hideOverlays() {
        mPayWallTemplate.visibility = View.GONE
        layoutBottomSheet.visibility = View.GONE
        bottomSheetShown = false
    }

    /** The current tab is shown again after the paywall state changed. */
    fun refreshContent() {
        mActiveFragment?.let {
            supportFragmentManager.beginTransaction().detach(it).commitNowAllowingStateLoss()
            supportFragmentManager.beginTransaction().attach(it).commitNowAllowingStateLoss()
        }
    }

    /** The signed-in account's store. */
    fun accountState() = AppContainer.appHelper.getInstance().profileManager

    /** The account store that the paywall rules are run against (app.home.fetchRule). */
    fun accountProvider() = accountState()

    /** The page the paywall rules run for: the home tabs are no article, so none (as the category screen). */
    val pipaSource = ""

    /**
     * Runs the paywall rules of [ruleResponse] for the home page, or for the page [pageTag] (a
     * Braze offer page); [source] names the request in the log. The actions that match reach
     * HomeCallback kind 8 through mPipaViewModel.rules; without a known location nothing runs.
     */
    fun executePipaRule2(ruleResponse: RuleResponse, source: String, pageTag: String?) {
        runPipaRules(ruleResponse, arrayListOf(pageTag ?: "home-page"), source)
    }

    fun runPipaRules(ruleResponse: RuleResponse, tags: ArrayList<String>, source: String) {
        Logger2.info("HomeActivity", "$source: $tags")
        val location = getPipaRepository().geoLocation.value ?: return
        lifecycleScope.launch { fetchRule(this@HomeActivity, location, ruleResponse, tags) }
    }

    /** The feed videos' autoplay settings, which a PiPa template over the screen holds back. */
    fun getVideoListConfig() = serviceLocator.playbackSettings

    /**
     * What the PiPa sticky banner and template ask of the home screen (HomeCallback kind 8),
     * answered as the article screen answers them (app.article.ArticleDetailListener).
     */
    val backPressedListener: StickyActionConfig = object : StickyActionConfig {
        override fun onHidePaywall(eventData: String) {
            getMyEvent().trackEvent(eventData.ifEmpty { "subscription_soft_next_time" })
            hideOverlays()
        }

        override fun onRegistrationStart(eventData: String) {
            getMyEvent().trackEvent("registration_start")
            if (!accountState().currentAccount.isPinned) openSignUp(bundleOf("event_data" to eventData)) else openNewsletterManagement()
        }

        override fun onSubscribeClick() {
            getMyEvent().trackEvent("subscription_bottom_bar")
        }

        override fun onEventNoop(eventData: String) {}

        override fun showSubscriptionPrompt(eventData: String) {
            if (!accountState().currentAccount.isPinned) openLogin() else openNewsletterManagement()
            getMyEvent().trackEvent(eventData)
        }

        override fun openOffer(offerParameters: RawOfferParameters) = openOfferSubscription(offerParameters, 0, "")

        override fun reportEvent(eventData: String) {
            getMyEvent().trackEvent(eventData)
        }
    }

    /** The tracker the PiPa banner reports its clicks to. */
    fun getMyEvent() = AppContainer.appHelper.getInstance().appDataStore

    /** Where the paywall rules come from. */
    fun getPipaRepository() = AppContainer.appHelper.getInstance().pipaRepository

    /**
     * Reports a breaking-news banner's impression, click or close ("BreakingNewsClicked"); the
     * tracker's events carry a name only, not the banner or the page it showed on.
     */
    fun trackBreakingNews(bannerId: Long, action: String, pageAttributes: PageTrackingAttributes) {
        getMyEvent().trackEvent("BreakingNews$action")
    }

    /** The app's services. */
    val serviceLocator: AppContainer get() = AppContainer.appHelper.getInstance()

    /** The page attributes of the tab on screen, for the events tracked from the activity's own buttons. */
    fun defaultConfig(): PageTrackingAttributes =
        (mActiveFragment as? ResettableConfig)?.defaultConfig() ?: PageTrackingAttributes()

    fun openEpochCasts(termId: Int) = openEpochCasts(termId.toLong())

    /**
     * Opens a post of the home feed, as [openPostDetail]: [threadId] the post, [post] its link,
     * [navigationSource] the mParticle referrer path of the section it was tapped in.
     */
    fun openPost(
        threadId: Long,
        openComments: Boolean,
        showCommentsView: Boolean,
        dataSource: String?,
        post: String?,
        allPost: Boolean,
        comments: List<Any?>,
        articleType: ItemBase? = null,
        navigationSource: String? = null,
    ) {
        openPostDetail(
            threadId, openComments, showCommentsView, dataSource, post, allPost, comments,
            itemType = articleType, mParticleReferrer = navigationSource,
        )
    }

    companion object {
        private const val LIVE_ALERT_SHOW_MS = 5000L
        private const val LOGIN_REQUEST_KEY = "HomeActivity_REQUEST_KEY_LOGIN"

        /** The request code of the in-app update flow that PostListQuery's update check starts. */
        const val INITIAL_INDEX = 0

        /**
         * Runs the paywall rules for the home page of a campaign link (the intent's data): each
         * utm parameter it carries is a tag too, as its name and as name_value, as the article
         * page tags them (app.ui.SessionTask).
         */
        @JvmStatic
        fun runUtmRule(activity: HomeActivity, ruleResponse: RuleResponse) {
            val tags = arrayListOf("home-page")
            val uri = activity.intent?.data
            if (uri != null && uri.isHierarchical) for (utmParam in SubscriptionEventNames.utmParams) {
                val value = uri.getQueryParameter(utmParam)
                if (!value.isNullOrEmpty()) {
                    tags.add(utmParam)
                    tags.add(utmParam + "_" + value)
                }
            }
            activity.runPipaRules(ruleResponse, tags, "runUtmRule")
        }
    }

    // Members that the cycle's screens call (miscb).

    /**
     * Opens a podcast episode's player screen for [postId] with its [audioUrl]; [fromShowList] is
     * set when a show's episode list opened it.
     */
    fun openPostCastDetail(fromShowList: Boolean, postId: Long, audioUrl: String?) {
        val fragment = app.podcast.AudioPlayerFragment()
        fragment.arguments = bundleOf(
            "from_show_list" to fromShowList,
            "post_id" to postId,
            "audio_url" to audioUrl,
        )
        openOutside(fragment, "AudioPlayerFragment")
    }

    /** The mini audio player's tap: opens the player screen of the article [postId] that plays [audioUrl]. */
    fun playAudio(postId: Long, audioUrl: String?) = openPostCastDetail(false, postId, audioUrl)

    /** A feed post's audio tap: opens the player screen with the [mParticleReferrer] path that the player reports. */
    fun playAudio(fromShowList: Boolean, postId: Long, audioUrl: String?, mParticleReferrer: String?) {
        val fragment = app.podcast.AudioPlayerFragment()
        fragment.arguments = bundleOf(
            "from_show_list" to fromShowList,
            "post_id" to postId,
            "audio_url" to audioUrl,
            "audio_referrer" to mParticleReferrer,
        )
        openOutside(fragment, "AudioPlayerFragment")
    }

    /** The account menu's language item: the system's per-app language page for this app. */
    fun openLangPrefPage() {
        startActivity(Intent(android.provider.Settings.ACTION_APP_LOCALE_SETTINGS, android.net.Uri.fromParts("package", packageName, null)))
    }

    // Members that the article screen calls (artdet).

    /** The sponsor overlay over the home screen while one shows; the article screen holds its video back under it. */
    var sponsorView: View? = null

    /** Points the screen's player view and its controls at the player in use: the cast player while casting, else the local one. */
    fun updatePlayerControls() {
        val player = getCurrentPlayer()
        playerView?.player = player
        controlView?.player = player
    }

    // The links' routes: app.home.HomeEventHandler, as the listener of app.util3.AppUtils.handleDeepLink.

    /** Opens a link in the app (app.home.HomeStateCollector): each kind of link goes to its screen. */
    fun openDeepLink(uri: android.net.Uri, fromNotification: Boolean) =
        app.util3.AppUtils.handleDeepLink(uri.toString(), app.home.HomeEventHandler(this, uri.path.orEmpty(), fromNotification))

    /** Shows a bottom tab, as a tap on it does. */
    fun selectBottomTab(itemId: Int) {
        mBottomNavigationView.selectedItemId = itemId
    }

    /** The tab a link asked for (the home page's link asks for the home tab). */
    var pendingTabId = 0

    /** Whether the screen is started, so that a link's work may run now. */
    val isReady: Boolean get() = lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)

    /** A podcast episode's link: its player screen, as openPostCastDetail. */
    fun openArticlePage(fromShowList: Boolean, postId: Long, audioUrl: String?) = openPostCastDetail(fromShowList, postId, audioUrl)

    /** The reading history. */
    fun openHistory() = openOutside(history.HistoryFragment(), "HistoryFragment")

    /** The account's newsletters. */
    fun openAccountNewsletters() = openNewsletterManagement()

    /** A subscription link ([url]): the subscription offers. */
    fun loadPipaUrl(url: String) = openSubscribe()

    /**
     * A notification's tap (MyFirebaseMessagingService, NewsNotificationFactory) starts this screen,
     * or brings it back (singleTask), with the post to open, the live stream, or a link (the
     * intent's data, as an eetapp link from outside brings too) for openDeepLink.
     */
    fun openFromIntent(intent: Intent?) {
        intent?.data?.let { openDeepLink(it, intent.getBooleanExtra("extra_from_notification", false)) }
        val extras = intent?.extras ?: return
        if (extras.getBoolean("IS_LIVE_STREAM")) {
            openLiveVideo(extras.getString("extra_toolbar_title"))
        } else if (extras.getLong("extra_article_id") > 0) {
            openPostDetail(extras.getLong("extra_article_id"), extras.getBoolean("extra_from_notification"), false,
                extras.getString("referrer"), null, true, emptyList())
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openFromIntent(intent)
    }
}
