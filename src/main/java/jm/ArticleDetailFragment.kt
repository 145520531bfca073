/*
 * Shows one article and everything that hangs off it: the post list, recommendations, video and
 * audio players, a photo pager, comments, live chat and a paid-access wall. onCreate reads the
 * arguments, onCreateView wraps the inflated layout in a FrameLayout, and onViewCreated wires the
 * adapters, view models and listeners before asking the repository for the post details.
 * showPaywallTemplate starts a new wall session through the pipa repository, and the resulting
 * actions appear through the template web view, showEmailWallInline or
 * showOfferSubscriptionInline. Each of these pauses media first through pausePlayback. onResume
 * stores playbackStartTime and onPause stores pauseTime; the difference becomes the read-time and
 * playback reports. onConfigurationChanged rebuilds the view in place and reopens whichever wall
 * surface was showing, and onDestroyView and onDestroy release players, web views and the pager.
 */
package jm

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import app.model.ArticleState
import app.model.PlaySubscription
import app.ui.BackPressedHandler
import app.ui.CloseClickListener
import app.ui.SessionTask
import app.ui.StateObserver
import app.signup.BackStackListener
import app.seek.BookmarkProgressTask
import app.container.AppContainer
import app.dispatch2.EventTracker
import app.player2.PlaybackSettingsViewModel
import app.analytics.ScreenName
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.analytics.DisplayMode
import app.analytics.RegistrationAnalytics
import app.analytics.WallData
import app.analytics.SuspendTaskLambda
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.alsavio.custom.CustomPlayerControlView
import com.alsavio.custom.CustomPlayerView
import com.alsavio.custom.VideoActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.gson.Gson
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.features.articledetails.RecommendedPost
import com.lorlevex.news.features.health.WebTouchBlockerLayout
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RawProduct
import com.lorlevex.news.server.ResultCallback
import com.lorlevex.news.server.json.RawCategory
import com.lorlevex.news.view.HorizontalScrollWebView
import com.lorlevex.news.view.TopBarView
import app.web.ReflectionProxy
import d4.SystemUi
import com.alexvasilkov.gestures.transition.GestureTransitions
import app.player.PlayerHolder
import app.player.ViewLookup
import app.dialog.ConfirmDialogFragment
import notifications.NotificationSettingsViewModel
import app.images.ImageCallbacks
import onboard.SubscriptionObserver
import app.util2.AppUtils
import util.UiUtil
import app.util2.ResumePauseObserver
import app.region.RegionViewModel
import app.bridge2.TrackerCallback
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import util.Logger2
import app.account.ClickHandler
import ho.ArticleTheme
import app.webview.WebViewCallbacks
import util.ViewFinder
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import app.background.AppPreferences
import app.background.FeatureFlags
import app.audio.AudioPlayerViewModel
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.lorlevex.news.billing.BillingClientLifecycle
import app.billing.BillingViewModel
import app.billing.SubscriptionViewModel as SharedBillingViewModel
import app.player2.PlayerViewModel
import app.feed.LongValueListener
import app.feed.PostEventListener
import app.eventbatch.StickyBarController
import ql.DismissiblePopup
import app.ui.videoplayer.VideoViewHolder
import app.offer.BottomEmailWallFragment
import app.offer.OfferSubscriptionSheet
import app.offer.OfferCloseListener
import app.offer.OfferSubscriptionFragment
import app.offer.OfferSubscriptionDialogFragment
import app.videodetail.ReelsDetailFragment
import app.dispatch2.HtmlUtils as TextCase
import app.pipa.state.PaywallListener
import app.pipa.state.PipaAction
import app.article.ArticleDetailListener
import app.article.ArticleDetailAction
import app.article.BookmarkRequest
import app.article.ResultMappingCallback
import app.article.CommentFragment
import app.article.ItemSelectListener
import app.article.LiveChatFragment
import app.article.LiveInfoData
import app.article.ArticleDetailObserver
import app.article.ArticleAutoRefresh
import app.article.ArticleActionCallbacks
import app.article.ArticleAdapter
import app.article.ArticleClickListener
import app.article.ArticleItemListener
import app.article.LinkClickCallback
import app.article.ArticleBinder
import app.article.ArticleEmbedViewHolder
import app.article.ArticleObserverCoroutine
import app.article.DeferredTask
import app.article.ImagePagerAdapter
import app.article.InlineLinkCallback
import app.article.NewsActionsHolder
import app.article.PostItemBuilder
import app.article.PostRequest
import app.article.NextVideoCountdownTimer
import app.article.NotificationViewModel
import app.article.NotificationPermissionListener
import app.article.OrientationHandler
import app.article.ImageViewerHolder
import app.article.PipaActionScheduler
import app.article.ScrollProgressListener
import app.article.TransitionProgressListener
import app.article.WordSearchDialogFragment
import app.pipa.state.PipaViewModel
import app.feed.PlayablePost
import app.util4.AppUtils as VideoListHelper
import util.DeviceUtils
import app.dispatch3.ResponseCallback
import app.pipa.data.PipaRepository
import app.repository.AccountManager
import app.repository.NewsRepository
import app.repository.PostAdsHolder
import app.repository.PostActionTask
import app.home.HomeFeedViewModel
import app.home.NewsBannerFragment
import app.home.VideoContainer
import app.bridge3.AppHelper

/**
 * Implements many listener interfaces so that adapters, view holders, the sticky bar, child
 * fragments and the player can all call back into this one instance; onViewCreated passes `this`
 * for most of those roles.
 */
open class ArticleDetailFragment :
    NewsBannerFragment(),
    DelayedFinishRunnable,
    ArticleItemListener,
    LinkClickCallback,
    Player.Listener,
    PostEventListener,
    VideoContainer,
    LongValueListener,
    Consumer<PictureInPictureModeChangedInfo>,
    PaywallListener,
    ResettableConfig,
    OfferCloseListener,
    ItemSelectListener,
    ArticleActionCallbacks {

    /**
     * Elapsed-realtime milliseconds set in onResume. onPause and reportPlaybackProgress subtract
     * it from pauseTime, so 5000 at resume and 125000 at pause count as 120 seconds on screen.
     */
    var playbackStartTime: Long = 0
    /**
     * Span count for gridLayoutManager, read once from getColumnCount in onViewCreated.
     */
    @JvmField var columnCount: Int = 0
    /**
     * Passed to every offer dialog, sheet and fragment as its offerListener. It is created only
     * when the ENABLE_PIPA_PAYWALL flag is on, so with the flag off those screens get null.
     */
    var offerDismissListener: TrackerCallback? = null
    /**
     * Elapsed-realtime milliseconds of the last pause or playback report; always read right after
     * it is set, as the end point of a duration.
     */
    var pauseTime: Long = 0
    var contentContainer: FrameLayout? = null
    /**
     * Wall-clock milliseconds of the last post-details request, set in onViewCreated.
     * onSaveInstanceState saves it and onViewStateRestored puts it back, so onResume's one-hour
     * refresh check survives recreation. It stays 0 until the first request.
     */
    var lastFetchTime: Long = 0
    /**
     * Recomputed in onCreateView and onConfigurationChanged; onViewCreated keeps the side
     * recommendation list only when this is true.
     */
    var isLargeScreen: Boolean = false
    var liveInfoForeground: View? = null
    lateinit var mProgressBar: ProgressBar
    var referrer: String? = null
    var bottomAnchor: View? = null
    /**
     * Read from the arguments. reportPlaybackProgress and the back-navigation report in onPause
     * dereference it with !!, so both paths require the argument to be present.
     */
    var mParticleReferrer: String? = null
    lateinit var photoPagerController: ImageViewerHolder
    lateinit var engagementViewController: NewsActionsHolder
    lateinit var mToolbar: Toolbar
    lateinit var ivSponsorLogo: ImageView
    lateinit var mAppbarLayout: AppBarLayout
    lateinit var ivPaidContentHelp: ImageView
    lateinit var pipaRepository: PipaRepository
    lateinit var sponsorBannerContainer: View
    /**
     * Set by pausePlayback. While true, isStickyBarVisible reports a wall as visible, which blocks
     * onAudioToggle, and each trackPageView pauses media again.
     */
    var paywallShowing: Boolean = false
    var playerPopup: DismissiblePopup? = null
    var counter: EventTracker? = null
    var lastVisiblePosition: Int = 0
    var appSettings: PlaybackSettingsViewModel? = null
    var appPreferences: AppPreferences? = null
    /**
     * The wall action in effect. trackPageView derives its tracking data from it, and
     * onConfigurationChanged uses its payload to reopen the same surface after the rebuild.
     */
    var pendingPaywallState: PipaAction? = null
    var currentAccount: ArticleState? = null
    var region: String? = null
    var offers: List<*>? = null
    var paywallTracking: WallData? = null
    var adsSettings: GetAdsSettingsResponse? = null
    lateinit var webViewWrapperLayout: WebTouchBlockerLayout
    lateinit var contentWebView: HorizontalScrollWebView
    /**
     * Whether the article is bookmarked. toggleSaveArticle removes the bookmark when true and
     * saves it when false, and onPause keeps the scroll position only for saved articles.
     */
    var isSaved: Boolean = false
    var notificationCallback: ResultCallback<String>? = null
    /**
     * Cleared in onViewCreated and at the start of every wall session in showPaywallTemplate.
     */
    var articleLoaded: Boolean = false
    lateinit var mCommentSheet: FrameLayout
    lateinit var accountManager: AccountManager
    lateinit var stickyBarController: StickyBarController
    var pendingDeepLink: String? = null
    var currentProduct: RawProduct? = null
    /**
     * Header video controller built by createVideoController. A subclass may return null, so every
     * use here checks for null first.
     */
    var videoController: app.article.ArticleState? = null
    /**
     * Set when a configuration change arrives while casting. The next change that arrives while
     * not casting only clears the flag and skips the rebuild.
     */
    var configChangePending: Boolean = false
    var layoutMode: String? = null
    lateinit var postRepository: NewsRepository
    lateinit var videoListConfig: PlaybackSettingsViewModel
    /**
     * Mirrors the activity's picture-in-picture state from onPictureInPictureChanged; it keeps the
     * comment sheet hidden while true.
     */
    var isInPictureInPicture: Boolean = false
    var pendingUrl: String? = null
    @JvmField
    var articleId: Long = 0
    /**
     * False until a wall session has been set up, and reset to false by showPaywallTemplate.
     * onResume starts a session only while it is false; onAudioToggle allows audio when it is true
     * even without a subscription.
     */
    var sessionActive: Boolean = false
    /**
     * Cleared in onViewCreated when the pipa flag is on. onPause reports the article as paywalled
     * only when a session is active and this flag is false.
     */
    var pipaPaywallActive: Boolean = false
    var isRefreshing: Boolean = false
    var toastPopup: DismissiblePopup? = null
    lateinit var mRecyclerViewContainer: RecyclerView
    /**
     * Limits the gift-share tip to one showing per fragment instance, on top of the stored
     * five-time limit.
     */
    var giftTipsShown: Boolean = false
    var notificationTooltipDismissed: Boolean = false
    var gridLayoutManager: GridLayoutManager? = null
    lateinit var serviceLocator: AppContainer
    var orientationListener: OrientationHandler? = null
    @JvmField
    var saveTracker: TrackerCallback? = null
    var commentContainer: FragmentContainerView? = null
    lateinit var pipaTaskExecutor: PipaActionScheduler
    @JvmField
    var paywallTemplateView: View? = null
    /**
     * Set in onCreate when the link URL carries cmt=1, and cleared by loadComments.
     */
    var openCommentsOnLoad: Boolean = false
    /**
     * When non-empty, onDestroy logs a back_to_iam custom event with this page name.
     */
    var brazeIamPageName: String? = null
    /**
     * Defaults to true when the argument is missing. When true, onViewCreated marks the post read
     * straight away.
     */
    var fromNotification: Boolean = false
    lateinit var mPipaViewModel: PipaViewModel
    lateinit var billingViewModel: BillingViewModel
    var subscription: PlaySubscription? = null
    /** The last subscription list that the billing view model gave (SubscriptionObserver kind 3), null before the first. */
    var offersList: List<PlaySubscription>? = null
    lateinit var billingClientLifecycle: BillingClientLifecycle
    var offerPopup: DismissiblePopup? = null
    /**
     * When true, no recommended posts are requested and PostActionTask kind 2 is not launched.
     */
    var articleDetailOnly: Boolean = false
    @JvmField
    var pipaTemplateWebView: WebView? = null
    var templateLoaded: Boolean = false
    @JvmField
    var contentAdapter: ArticleAdapter? = null
    lateinit var mActionLogViewModel: HomeFeedViewModel
    var paywallPopup: DismissiblePopup? = null
    var relatedAdapter: ArticleAdapter? = null
    /**
     * Forces the free-user branch in getArticleListSettings and updateAdsSettings even when a
     * subscription exists.
     */
    var treatAsFreeUser: Boolean = false
    @JvmField
    var articleViewModel: NotificationViewModel? = null
    var recommendList: RecyclerView? = null
    var autoPlayTimer: NextVideoCountdownTimer? = null
    lateinit var mNotificationSettingViewModel: NotificationSettingsViewModel
    var autoPlayNextOverlay: ConstraintLayout? = null
    var confirmDialog: ConfirmDialogFragment? = null
    var articleData: PostItemBuilder? = null
    var videoViewModel: PlayerViewModel? = null
    /**
     * Scroll depth reported by the custom-format web view. onPause reports it in place of the
     * list's read percent when the post has a custom format.
     */
    var webViewScrollDepth: Int = 0
    var savedScrollOffset: Int = 0
    var textSizeIndex: Int = 0
    lateinit var audioViewModel: AudioPlayerViewModel
    /**
     * -1 when the argument is missing. onViewCreated copies it into the view model's nextArticleId
     * flow.
     */
    var nextArticleId: Long = -1L
    /**
     * Fallback URL for the wall session in onResume when linkUrl is empty. toggleSaveArticle also
     * saves it as the article URL when no header post is loaded.
     */
    var defaultReferrerUrl: String = ""
    var listReferrer: String = ""
    /**
     * Replaced by an empty holder in onViewCreated. postWrapper stays null until details arrive,
     * and many methods here return early while it is null.
     */
    var postState: PostAdsHolder = PostAdsHolder(null, null, null)
    var pendingItems: ArrayList<Any> = ArrayList()
    /** The post's category tags ("slug-id") that the paywall rules last ran with. */
    var pendingPostList: ArrayList<String>? = null
    /** Set once the category tags changed and the paywall was asked again. */
    var pendingCategoriesUpdated: Boolean = false
    /**
     * Empty when the argument is missing. A non-empty value takes priority over defaultReferrerUrl
     * when onResume starts a wall session.
     */
    var linkUrl: String = ""
    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * created, as the Activity Result API requires. Results go to NotificationPermissionListener
     * kind 1.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), NotificationPermissionListener(this, 1))
    /**
     * Used by shareArticle to launch the chooser; its result goes to
     * NotificationPermissionListener kind 2.
     */
    val shareLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), NotificationPermissionListener(this, 2))
    @JvmField
    val pipaTemplateCallback: ArticleDetailListener = ArticleDetailListener(this)
    /**
     * Read from EXTRA_ENABLE_PAYWALL and true by default. When false, showPaywallTemplate returns
     * at once, so no wall session or rules request ever starts.
     */
    var paywallEnabled: Boolean = true
    val recyclerHelper: androidx.recyclerview.widget.MessageThrottle = androidx.recyclerview.widget.MessageThrottle(2)

    companion object {
        // Reads post.hint as a JSON array of categories. The whole array is searched for "health"
        // before it is searched for "bright", so [bright, health] gives HEALTH. A null wrapper,
        // data or hint, a JSON null, or any parse error gives DEFAULT.
        @JvmStatic
        fun getArticleTheme(wrapper: PostWrapper?): ArticleTheme {
            if (wrapper != null) {
                val post = wrapper.data
                if (post != null) {
                    val categoriesJson = post.hint
                    if (categoriesJson != null) {
                        try {
                            // Gson returns null for a JSON null, which maps to DEFAULT here;
                            // malformed JSON throws and is caught below.
                            val categories = Gson().fromJson(categoriesJson, Array<RawCategory>::class.java)
                                ?: return ArticleTheme.DEFAULT
                            for (category in categories) {
                                if (category.slug == "health") {
                                    return ArticleTheme.HEALTH
                                }
                            }
                            // Second pass, reached only when no category is "health".
                            for (category in categories) {
                                if (category.slug == "bright") {
                                    return ArticleTheme.BRIGHT
                                }
                            }
                            return ArticleTheme.DEFAULT
                        } catch (e: Exception) {
                            return ArticleTheme.DEFAULT
                        }
                    }
                }
            }
            return ArticleTheme.DEFAULT
        }

        // Cancels the countdown, pops this fragment from its parent's back stack, then opens the
        // next article. popBackStack only queues the pop, so the fragment is still attached when
        // openArticle calls requireActivity. If either step throws, the auto-play overlay is
        // hidden and the current article stays.
        @JvmStatic
        fun openNextArticle(fragment: ArticleDetailFragment, article: PlayablePost) {
            fragment.autoPlayTimer?.cancel()
            try {
                fragment.parentFragmentManager.popBackStack()
                fragment.openArticle(article.id, article.url, "")
            } catch (e: Exception) {
                fragment.autoPlayNextOverlay?.visibility = View.GONE
            }
        }
    }

    /**
     * Open hook that returns the posts unchanged; a subclass can override it to wrap them.
     */
    open fun wrapPosts(posts: ArrayList<PlayablePost>): List<Any> {
        return posts
    }

    /**
     * Wraps the caller's callback in InlineLinkCallback together with the requested state before
     * updating the setting.
     */
    override fun onNotificationToggle(enabled: Boolean, callback: ResultCallback<Long>) {
        updateNotificationSetting(enabled, InlineLinkCallback(this, enabled, callback))
    }

    /**
     * Dismisses only popups that are showing; the confirm dialog is dismissed whenever one exists.
     * onPause and onDestroyView both call this.
     */
    fun dismissPopups() {
        paywallPopup?.takeIf { it.isShowing() }?.dismiss()
        offerPopup?.takeIf { it.isShowing() }?.dismiss()
        playerPopup?.takeIf { it.isShowing() }?.dismiss()
        toastPopup?.takeIf { it.isShowing() }?.dismiss()
        confirmDialog?.dismiss()
    }

    /**
     * Pauses media first, which also sets paywallShowing. It then adds a BottomEmailWallFragment
     * to the offer container on the child back stack, under a name that showPaywallTemplate and
     * onConfigurationChanged look up. With no activity or no payload, nothing is added, but the
     * sticky bar is still hidden.
     */
    fun showEmailWallInline(state: PipaAction) {
        pausePlayback()
        val parameter = state.payload
        val showClose = state.closable
        if (activity != null && parameter != null) {
            val fragment: Fragment = BottomEmailWallFragment()
            val bundle = Bundle()
            // The offer parameters are passed to the fragment as Gson JSON under offer_parameter.
            bundle.putString("offer_parameter", Gson().toJson(parameter.offerParameters))
            bundle.putBoolean("extra_bool", showClose)
            fragment.arguments = bundle
            val transaction = childFragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.add(R.id.fragment_container_offer, fragment, "bottom_sheet_email_wall")
            // The back-stack name matches the tag, so popBackStack with this name and
            // POP_BACK_STACK_INCLUSIVE removes this entry and anything above it.
            transaction.addToBackStack("bottom_sheet_email_wall")
            transaction.commit()
            trackPageView()
        }
        Logger2.log("ArticleDetailFragment", "showLoginInline()")
        stickyBarController.root.visibility = View.GONE
    }

    /**
     * Routes on the payload in this order: style "dialog" opens OfferSubscriptionDialogFragment on
     * the activity; an inline payload adds OfferSubscriptionSheet; style "offer" adds
     * OfferSubscriptionFragment. A payload that is inline and also has style "offer" takes the
     * sheet route. Without an activity or a payload, nothing happens.
     */
    fun showOfferSubscriptionInline(state: PipaAction) {
        if (activity == null) {
            return
        }
        val parameter = state.payload ?: return
        if ("dialog" == parameter.style) {
            pausePlayback()
            val dialogParameter = state.payload
            val showClose = state.closable
            val listener = offerDismissListener
            val fragmentActivity = activity
            if (fragmentActivity != null && dialogParameter != null) {
                val supportFragmentManager = fragmentActivity.supportFragmentManager
                val dialog = OfferSubscriptionDialogFragment()
                dialog.offerListener = listener
                val bundle = Bundle()
                bundle.putString("parameter", Gson().toJson(dialogParameter.offerParameters))
                // The dialog route always passes post type 0 and an empty article id.
                bundle.putInt("extra_post_type", 0)
                bundle.putString("extra_article_id", "")
                bundle.putBoolean("extra_bool", showClose)
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "fragment_offer_subscription")
                trackPageView()
            }
            return
        }
        // Post type starts at 2 and drops to 1 when no post is loaded or the post has no video.
        var postType = 2
        if (state.payload!!.isInline()) {
            pausePlayback()
            val inlineParameter = state.payload
            val showClose = state.closable
            val listener = offerDismissListener
            if (inlineParameter != null) {
                val post = postState.postWrapper
                if (post == null || !post.hasVideo()) {
                    postType = 1
                }
                // Popping any earlier sheet first means a repeated action replaces the sheet
                // rather than stacking a second one.
                childFragmentManager.popBackStack("bottom_sheet_offer_subscription", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                val id = articleId.toString()
                val fragment = OfferSubscriptionSheet()
                fragment.offerListener = listener
                val bundle = Bundle()
                bundle.putString("parameter", Gson().toJson(inlineParameter.offerParameters))
                bundle.putInt("extra_post_type", postType)
                bundle.putString("extra_article_id", id)
                bundle.putBoolean("extra_bool", showClose)
                fragment.arguments = bundle
                val transaction = childFragmentManager.beginTransaction()
                transaction.setReorderingAllowed(true)
                transaction.add(R.id.fragment_container_offer, fragment, "bottom_sheet_offer_subscription")
                transaction.addToBackStack("bottom_sheet_offer_subscription")
                transaction.commit()
                trackPageView()
            }
            Logger2.log("ArticleDetailFragment", "AAA showOfferSubscriptionInline")
            return
        }
        // Unlike the dialog and inline routes, this route does not call pausePlayback.
        if ("offer" == state.payload!!.style) {
            val offerParameter = state.payload
            val showClose = state.closable
            val listener = offerDismissListener
            if (offerParameter != null) {
                val post = postState.postWrapper
                if (post == null || !post.hasVideo()) {
                    postType = 1
                }
                childFragmentManager.popBackStack("bottom_sheet_offer_subscription", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                val fragment = OfferSubscriptionFragment()
                fragment.offerListener = listener
                val bundle = Bundle()
                bundle.putString("offer_parameter", Gson().toJson(offerParameter.offerParameters))
                bundle.putInt("extra_post_type", postType)
                bundle.putString("extra_article_id", articleId.toString())
                bundle.putBoolean("extra_bool", showClose)
                fragment.arguments = bundle
                val transaction = childFragmentManager.beginTransaction()
                transaction.setReorderingAllowed(true)
                transaction.add(R.id.fragment_container_offer, fragment, "bottom_sheet_offer_subscription")
                transaction.addToBackStack("bottom_sheet_offer_subscription")
                transaction.commit()
                trackPageView()
            }
        }
    }

    /**
     * With no full-screen item (position -1), puts the shared player back into the header
     * controller. If the player still holds this article's header post, the thumbnail, play button
     * and progress overlay are hidden. Otherwise the full-screen list item is paused and
     * refreshed.
     */
    override fun onVideoHidden() {
        val adapter = contentAdapter
        if (adapter != null && adapter.fullScreenPosition == -1) {
            val data = articleData
            if (data?.post != null) {
                val controller = videoController
                if (controller != null) {
                    val header = data.post
                    controller.attachPlayer(controller.playerView)
                    if (controller.playerViewModel!!.isSamePost(header, false)) {
                        controller.thumbnailView.visibility = View.GONE
                        controller.playButton.visibility = View.GONE
                        controller.progressView.visibility = View.GONE
                    }
                }
            }
            return
        }
        // A null adapter reaches this line and the elvis returns, so nothing happens.
        with(VideoListHelper) { videoListConfig.pauseAndRefreshItem(mRecyclerViewContainer, adapter ?: return, videoViewModel, false) }
    }

    /**
     * Picks the freeUser article settings when there is no subscription or treatAsFreeUser is set,
     * and the paidUser settings otherwise. The two checks exclude each other, so a missing tier
     * gives null rather than the other tier's settings. A subscriber whose paidUser block is null
     * gets null.
     */
    fun getArticleListSettings(): GetAdsSettingsResponse.Article? {
        val response = adsSettings
        if (response?.meta != null) {
            if (subscription == null || treatAsFreeUser) {
                if (adsSettings!!.meta!!.freeUser != null) {
                    return adsSettings!!.meta!!.freeUser!!.article
                }
            }
            if (subscription != null && !treatAsFreeUser) {
                if (adsSettings!!.meta!!.paidUser != null) {
                    return adsSettings!!.meta!!.paidUser!!.article
                }
            }
        }
        return null
    }

    fun getSafeActivity(): FragmentActivity? {
        return if (isAdded) activity else null
    }

    /**
     * Posts ArticleDetailAction kind 0 to the view's message queue, so it runs after the current
     * frame work; without a view nothing is posted.
     */
    override fun onVideoResumed() {
        view?.post(ArticleDetailAction(0, this))
    }

    /**
     * Open, and read from an integer resource, so the value can differ by configuration
     * qualifiers.
     */
    open fun getColumnCount(): Int {
        return resources.getInteger(R.integer.recommended_column)
    }

    /**
     * Needs liveInfo. Opens live chat, then takes the id query parameter from the live count
     * endpoint and reports one view with the device id; the reply goes to ResponseCallback(13).
     * With no endpoint or no id, no view is reported, but the app bar still expands.
     */
    override fun onSelected(liveInfoData: LiveInfoData) {
        val liveInfo = liveInfoData.liveInfo ?: return
        showLiveChat(liveInfoData.liveChatUrl, liveInfo.liveCountApiEndpoint)
        val endpoint = liveInfoData.liveInfo?.liveCountApiEndpoint
        val uri = if (endpoint != null) Uri.parse(endpoint) else null
        val id = uri?.getQueryParameter("id")
        if (id != null) {
            val viewModel = articleViewModel
            if (viewModel != null) {
                val repository = viewModel.repository
                val token = repository.accountManager.getDeviceId()
                repository.liveVideoApi.reportVideoViewCount(id, token).enqueue(ResponseCallback(13))
            }
        }
        mAppbarLayout.setExpanded(true, true)
    }

    /**
     * Because && binds tighter than ||, this is true for a VideoActivity that is in
     * picture-in-picture, full screen or background playback, and also for any resumed, visible
     * fragment even outside a VideoActivity.
     */
    fun isInPlaybackMode(): Boolean {
        val videoActivity = activity as? VideoActivity
        return videoActivity != null &&
            (videoActivity.isInPictureInPictureMode || videoActivity.isInFullScreen || videoActivity.isPlayingInBackground) ||
            isResumed && isVisible
    }

    /**
     * Needs paywallTemplateView, which onViewCreated looks up. True when the template is visible
     * or pausePlayback has marked a wall as showing.
     */
    fun isStickyBarVisible(): Boolean {
        return paywallTemplateView!!.visibility == View.VISIBLE || paywallShowing
    }

    /**
     * Opens WordSearchDialogFragment on the activity, tagged crossword, with the base URI and HTML
     * passed in the arguments.
     */
    override fun onMessage(baseUri: String?, htmlStr: String?) {
        val fragmentActivity = activity ?: return
        val supportFragmentManager = fragmentActivity.supportFragmentManager
        val dialog = WordSearchDialogFragment()
        val bundle = Bundle()
        bundle.putString("base_uri", baseUri)
        bundle.putString("htmlStr", htmlStr)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "crossword")
    }

    /**
     * Needs a loaded post and a player. Seconds come from integer division, so a start of 10000
     * and a pause of 75500 give 65. Duration is converted to seconds the same way. When the live
     * badge is visible, duration and media index are both sent as -1.
     */
    fun reportPlaybackProgress() {
        if (postState.postWrapper == null) {
            return
        }
        pauseTime = SystemClock.elapsedRealtime()
        val now = pauseTime
        val viewModel = videoViewModel ?: return
        val player = viewModel.player ?: return
        val playedSeconds = (now - playbackStartTime) / 1000
        var duration = player.duration / 1000
        var index = player.currentMediaItemIndex
        val controller = videoController
        if (controller != null && controller.liveBadge.visibility == View.VISIBLE) {
            duration = -1L
            index = -1
        }
        val articleVm = articleViewModel
        if (articleVm != null) {
            val wrapper = postState.postWrapper!!
            val speed = player.playbackParameters.speed
            val tracking = paywallTracking
            val particleReferrer = mParticleReferrer!!
            d_2.v(
                articleVm.trackingRepository, wrapper.data.id, false, index, playedSeconds, duration, speed.toDouble(), ScreenName.POST,
                wrapper.title, wrapper.isPremium, wrapper.trackAuthors, particleReferrer, tracking, 4096
            )
        }
    }

    /**
     * True only inside a HomeActivity whose outer container holds an ArticleDetailFragment, while
     * this fragment is visible and the sponsor view is not. In any other host the current fragment
     * is treated as null, so the result is false.
     */
    override fun isPlaybackAllowed(): Boolean {
        val fragmentActivity = requireActivity()
        val current: Fragment?
        val sponsorShowing: Boolean
        if (fragmentActivity is HomeActivity) {
            current = fragmentActivity.supportFragmentManager.findFragmentById(R.id.fragment_container_outside)
            val sponsorView = fragmentActivity.sponsorView
            sponsorShowing = sponsorView != null && sponsorView.visibility == View.VISIBLE
        } else {
            current = null
            sponsorShowing = false
        }
        return current is ArticleDetailFragment && isVisible && !sponsorShowing
    }

    /**
     * Sets NAVIGATE_BACK, which onPause uses to send the read report. Inside the article pager it
     * first returns to the pager's start page: with start 2 and current 4 it moves to 2; at 2 or
     * at 0 it closes through the parent's activity. Outside the pager, the host activity must
     * implement OfferCloseListener.
     */
    fun navigateBack() {
        val parent = parentFragment
        if (parent is app.videodetail.ArticleDetailFragment) {
            articleViewModel?.navigationState?.value = NavigationState.NAVIGATE_BACK
            if (parent.viewPager.currentItem > 0 && parent.viewPager.currentItem != parent.pagerAdapter.uiState.startIndex) {
                parent.viewPager.currentItem = parent.pagerAdapter.uiState.startIndex
                return
            }
            (parent.activity as? OfferCloseListener)?.onOfferClosed(null)
        } else {
            articleViewModel?.navigationState?.value = NavigationState.NAVIGATE_BACK
            if (activity != null) {
                (requireActivity() as OfferCloseListener).onOfferClosed(null)
            }
        }
    }

    /**
     * Only in a HomeActivity. Setting NAVIGATE_TO_ANOTHER keeps onPause from sending the
     * back-navigation read report. The referrer is "article/" plus the current id; with a referrer
     * path of "home" and current id 42, the new page gets "home/article/42", and an empty path
     * gives "".
     */
    fun openArticle(id: Long, url: String?, referrerPath: String?) {
        val fragmentActivity = requireActivity()
        if (fragmentActivity is HomeActivity) {
            articleViewModel?.navigationState?.value = NavigationState.NAVIGATE_TO_ANOTHER
            fragmentActivity.showArticle(
                id, false, false, String.format(Locale.getDefault(), "article/%d", articleId), url, true,
                emptyList<Any>(), null, true,
                if (TextUtils.isEmpty(referrerPath)) "" else "$referrerPath/article/$articleId",
                ArticleTransition.DEFAULT
            )
        }
    }

    /**
     * When the post's rank is not 1, the call goes to toggleSaveArticle instead and no comments
     * open. A live post without the side list opens comments through the activity, using the view
     * model's count or 0. Otherwise a CommentFragment is added unless one already sits in the
     * comment container.
     */
    fun loadComments() {
        val wrapper = postState.postWrapper ?: return
        if (wrapper.data.rank != 1) {
            toggleSaveArticle()
            return
        }
        var commentCount = 0
        openCommentsOnLoad = false
        val data = articleData
        if (data != null && data.liveInfo != null && recommendList == null) {
            val fragmentActivity = requireActivity()
            if (fragmentActivity is HomeActivity) {
                val url = postState.postWrapper!!.data.url
                val id = postState.postWrapper!!.data.id
                val title = postState.postWrapper!!.title
                val count = articleViewModel?.commentCount?.value as Int?
                if (count != null) {
                    commentCount = count
                }
                fragmentActivity.openComments(id, url, title, commentCount)
            }
        } else if (childFragmentManager.findFragmentById(R.id.fragment_container_comment) !is CommentFragment) {
            val title = postState.postWrapper!!.title
            // The post URL and title go through Uri.encode; the numeric post id is formatted as it
            // is.
            val commentUrl = String.format(
                "https://comments.example/web/iframe.html?site_id=remark&url=%s&components=embed,counter&provider=comments&url_id=%s&&page_title=%s&token=",
                Uri.encode(postState.postWrapper!!.url),
                postState.postWrapper!!.data.id,
                Uri.encode(postState.postWrapper!!.title)
            )
            val id = articleId
            val bundle = Bundle()
            bundle.putString("extra_article_title", title)
            bundle.putString("extra_article_url", commentUrl)
            bundle.putLong("extra_article_id", id)
            val transaction = childFragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.setTransition(4097)
            // Added by class together with its arguments. updateCommentSheetVisibility and
            // onConfigurationChanged find it by container id.
            transaction.add(R.id.fragment_container_comment, CommentFragment::class.java, bundle, "ArticleDetailFragment")
            transaction.addToBackStack("ArticleDetailFragment")
            transaction.commit()
        }
    }

    /**
     * Setting null first makes the view let go of any player it holds before it takes the shared
     * one. With no video view model, the view ends up with no player.
     */
    override fun attachPlayerView(playerView: PlayerView) {
        playerView.player = null
        playerView.player = videoViewModel?.player
    }

    /**
     * Needs a non-empty chat URL and the comment container. The auth token is appended directly
     * when the URL already ends in token=, otherwise after &token=. A LiveChatFragment is added
     * only when one is not already in the container.
     */
    fun showLiveChat(chatUrl: String?, liveCountApiEndpoint: String?) {
        if (!TextUtils.isEmpty(chatUrl) && commentContainer != null) {
            val url = if (chatUrl!!.endsWith("token=")) {
                chatUrl + accountManager.getAuthToken()
            } else {
                chatUrl + "&token=" + accountManager.getAuthToken()
            }
            if (childFragmentManager.findFragmentById(R.id.fragment_container_comment) !is LiveChatFragment) {
                val id = articleId
                val bundle = Bundle()
                bundle.putString("extra_live_count_api", liveCountApiEndpoint)
                bundle.putString("extra_article_url", url)
                bundle.putLong("extra_article_id", id)
                val transaction = childFragmentManager.beginTransaction()
                transaction.setReorderingAllowed(true)
                transaction.setTransition(4097)
                transaction.add(R.id.fragment_container_comment, LiveChatFragment::class.java, bundle, "LiveChatFragment")
                transaction.addToBackStack("LiveChatFragment")
                transaction.commit()
            }
        }
    }

    /**
     * Calls showLiveChat with values taken from articleData. With no article data both values are
     * null, showLiveChat does nothing, and only the app bar expands.
     */
    fun refreshLiveInfo() {
        val data = articleData
        val liveCountApiEndpoint = data?.liveInfo?.liveCountApiEndpoint
        showLiveChat(data?.post?.data?.authorName, liveCountApiEndpoint)
        mAppbarLayout.setExpanded(true, true)
    }

    /**
     * Does nothing when walls are disabled. Otherwise it marks the session inactive and tears down
     * the current wall: the template, the sticky bar, the countdown and offer dialogs, and both
     * inline sheets. It then asks for new rules with SessionTask(20). The rules request is sent
     * even when no activity is attached.
     */
    fun showPaywallTemplate(url: String) {
        if (!paywallEnabled) {
            return
        }
        sessionActive = false
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            // The surfaces hidden below are shown again by the new session's actions, which are
            // handled only while the article counts as not loaded.
            articleLoaded = false
            val executor = pipaTaskExecutor
            // Tasks and the timer belong to the previous rule session; clearing them keeps stale
            // actions from firing over the new one.
            executor.pendingTasks.clear()
            executor.timerJob?.cancel(null)
            executor.timerJob = null
            paywallTemplateView?.visibility = View.GONE
            stickyBarController.root.visibility = View.GONE
            val supportFragmentManager = fragmentActivity.supportFragmentManager
            (supportFragmentManager.findFragmentByTag("fragment_sticky_countdown") as DialogFragment?)?.dismiss()
            (supportFragmentManager.findFragmentByTag("fragment_offer_subscription") as DialogFragment?)?.dismiss()
            childFragmentManager.popBackStack("bottom_sheet_offer_subscription", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            childFragmentManager.popBackStack("bottom_sheet_email_wall", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        pipaRepository.requestRules(SessionTask(20, this, url))
    }

    /**
     * Needs a selected term. Sets that term's entry in the term map in place and sends the whole
     * map. A null map leaves the setting unchanged and the callback is not called.
     */
    fun updateNotificationSetting(enabled: Boolean, callback: ResultCallback<Long>) {
        val state = postState.adSettings
        val topic = state?.selectedTerm ?: return
        val settings = state.termEntities as MutableMap<Long, Boolean>?
        if (settings != null) {
            settings[topic.id] = enabled
            mNotificationSettingViewModel.updateNotificationSettings(settings, ResultMappingCallback(callback, topic))
        }
    }

    /**
     * The tap is always counted. The rest runs only when no wall surface is visible and the user
     * has a subscription or an active session. Play loads the post, records the start time, sets
     * full volume and starts. Stop pauses only a playing player. Row 0 is then refreshed to show
     * the new state.
     */
    override fun onAudioToggle(play: Boolean) {
        counter?.track("listen_to_article")
        if (!isStickyBarVisible() && (subscription != null || sessionActive)) {
            if (play) {
                audioViewModel.play(articleData?.post, null, false, "")
                if (audioViewModel.player != null) {
                    audioViewModel.playStartTime = SystemClock.elapsedRealtime()
                    audioViewModel.player!!.volume = 1.0f
                    audioViewModel.player!!.play()
                }
            } else if (audioViewModel.player != null) {
                if (audioViewModel.player!!.isPlaying) {
                    audioViewModel.player!!.pause()
                }
            }
            articleData?.post?.audioPlaying = play
            contentAdapter?.notifyItemChanged(0)
        }
    }

    /**
     * Binds the mini player to the audio view model's LiveData using viewLifecycleOwner, so the
     * observers stop when the view is destroyed. The play/pause icon is set from the player right
     * away, before the status LiveData emits.
     */
    fun setupMiniPlayer(view: View, homeActivity: HomeActivity) {
        val miniPlayer = view.findViewById<View>(R.id.article_detail_mini_player)
        val title = miniPlayer.findViewById<TextView>(R.id.miniPlayerTitle)
        val description = miniPlayer.findViewById<TextView>(R.id.miniPlayerDescription)
        val thumbnail = miniPlayer.findViewById<ImageView>(R.id.miniPlayerThumbnail)
        val playPauseButton = miniPlayer.findViewById<ImageView>(R.id.miniPlayerPlayPauseButton)
        val closeButton: View = miniPlayer.findViewById<ImageView>(R.id.miniPlayerCloseButton)
        val progressIndicator = miniPlayer.findViewById<LinearProgressIndicator>(R.id.miniPlayerProgressbar)
        audioViewModel.postLiveData.observe(
            viewLifecycleOwner,
            ArticleBinder(miniPlayer, title, description, this, thumbnail, homeActivity, 0)
        )
        audioViewModel.statusLiveData.observe(viewLifecycleOwner, StateObserver(2, this, playPauseButton))
        audioViewModel.progress.observe(viewLifecycleOwner) { progressIndicator.progress = it }
        if (audioViewModel.player != null) {
            playPauseButton.setImageResource(
                if (audioViewModel.player!!.isPlaying) R.drawable.cast_ic_mini_controller_pause
                else R.drawable.cast_ic_mini_controller_play
            )
        }
        playPauseButton.setOnClickListener(ArticleClickListener(this, 5))
        closeButton.setOnClickListener(ArticleClickListener(this, 6))
    }

    /**
     * Moves the parent article pager forward one page; with any other parent it does nothing.
     */
    override fun showNextArticle() {
        val parent = parentFragment
        if (parent is app.videodetail.ArticleDetailFragment) {
            val pager = parent.viewPager
            pager.currentItem = pager.currentItem + 1
        }
    }

    /**
     * The sheet shows only when neither a comment nor a live chat fragment is open and the
     * activity is not in picture-in-picture.
     */
    fun updateCommentSheetVisibility() {
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_container_comment)
        if (fragment !is CommentFragment && fragment !is LiveChatFragment && !isInPictureInPicture) {
            mCommentSheet.visibility = View.VISIBLE
            return
        }
        mCommentSheet.visibility = View.GONE
    }

    /**
     * Keeps the callback for the answer. The dialog's request key matches the fragment result
     * listener registered in onCreate, which handles the reply.
     */
    override fun showNotificationPermissionDialog(callback: ResultCallback<String>?) {
        notificationCallback = callback
        val title = getString(R.string.notification_dialog_title)
        val message = getString(R.string.notification_dialog_message)
        val dialog = ConfirmDialogFragment()
        val bundle = Bundle()
        bundle.putString("TITLE", title)
        bundle.putString("MESSAGE", message)
        bundle.putString("CONFIRM_DIALOG_REQUEST_KEY", "CONFIRM_DIALOG_REQUEST_KEY_NOTIFICATION_SETTING")
        dialog.arguments = bundle
        confirmDialog = dialog
        dialog.show(requireActivity().supportFragmentManager, "confirm")
    }

    /**
     * Logs action 2 and needs a title and URL. A URL outside the site's domain gets a fixed link
     * prefix. Posts whose category ids include 144062 get a "Paid Content: " title prefix. The
     * chooser goes out through shareLauncher.
     */
    fun shareArticle() {
        if (postState.postWrapper == null) {
            return
        }
        mActionLogViewModel.logAction(2, Calendar.getInstance().timeInMillis)
        val post = postState.postWrapper!!
        if (!TextUtils.isEmpty(post.title) && !TextUtils.isEmpty(post.url)) {
            var url = post.url
            url = if (url != null) {
                if (!url.contains("news.example")) "https://link.news.example/mkt_app/" + url else url
            } else {
                "https://link.news.example"
            }
            val title = if (postState.postWrapper!!.categoryIds.contains(144062.toString())) {
                "Paid Content: " + post.title
            } else {
                post.title!!
            }
            getString(R.string.download_title)
            val intent = Intent.createChooser(AppUtils.createShareIntentPlain(title, url), getString(R.string.share_article_chooser))
            shareLauncher.launch(intent)
        }
    }

    /**
     * Shows the banner only when both sponsor fields exist; the logo is loaded with Glide. Only a
     * non-empty link makes the logo clickable. The help icon's listener is set whenever the banner
     * shows, and the banner is never hidden here.
     */
    fun showSponsorBanner(wrapper: PostWrapper?) {
        if (wrapper == null) {
            return
        }
        val fields = wrapper.customFields ?: return
        if (fields.containsKey("_eet_sponsor_logo_url") && wrapper.customFields!!.containsKey("_eet_sponsor_logo_hyperlink")) {
            sponsorBannerContainer.visibility = View.VISIBLE
            val logoUrl = wrapper.customFields!!["_eet_sponsor_logo_url"] as String?
            val link = wrapper.customFields!!["_eet_sponsor_logo_hyperlink"] as String?
            Glide.with(this).load(logoUrl).into(ivSponsorLogo)
            ivPaidContentHelp.setOnClickListener(ArticleClickListener(this, 3))
            if (link != null && link.isNotEmpty()) {
                ivSponsorLogo.setOnClickListener(SponsorLinkClickListener(1, link, this))
            }
        }
    }

    /**
     * Pops whatever entry is on top of the child back stack: an offer screen, the email wall or a
     * comment screen.
     */
    override fun onOfferClosed(source: String?) {
        childFragmentManager.popBackStack()
    }

    /**
     * Marks a wall as showing. Pauses the video, and pauses audio only when the audio player holds
     * this article's post. Stops casting when the cast player is the current player, then
     * dismisses the wall popup.
     */
    fun pausePlayback() {
        paywallShowing = true
        Logger2.log("ArticleDetailFragment", "AAA paywall attempt to stop playback")
        val viewModel = videoViewModel
        if (viewModel?.player != null) {
            viewModel.player!!.pause()
        }
        if (articleData?.post == audioViewModel.currentPost && audioViewModel.player != null) {
            audioViewModel.player!!.pause()
        }
        val videoActivity = activity as VideoActivity?
        if (videoActivity != null && videoActivity.getCurrentPlayer() == videoActivity.castPlayer) {
            videoActivity.stopCasting()
        }
        paywallPopup?.dismiss()
    }

    /**
     * Registered as a picture-in-picture listener in onCreate and removed in cleanupPhotoPager.
     */
    override fun accept(value: PictureInPictureModeChangedInfo) {
        onPictureInPictureChanged(value)
    }

    /**
     * Builds page tracking attributes from the loaded post. The path is whatever follows the site
     * origin in the URL, or "" for other URLs. Post dates are in seconds, so they are multiplied
     * by 1000 before formatting. Without a view model or a post, empty attributes are returned.
     */
    override fun defaultConfig(): PageTrackingAttributes {
        val viewModel = articleViewModel
        if (viewModel != null) {
            val wrapper = postState.postWrapper
            val attributes = if (wrapper == null) {
                null
            } else {
                val post = wrapper.data
                val url = post.url ?: ""
                var path = ""
                if (url.contains("https://www.news.example")) {
                    path = url.substring(url.indexOf("https://www.news.example") + "https://www.news.example".length)
                }
                PageTrackingAttributes(
                    post.id, wrapper.title, viewModel.pageSection, TextCase.format(viewModel.pageType).toString(),
                    viewModel.pageCategory, post.isPaid, UiUtil.formatDate(wrapper.date * 1000),
                    viewModel.contentGroup1, viewModel.contentGroup2, viewModel.contentGroup3, url,
                    wrapper.trackAuthors, path, "post", ""
                )
            }
            if (attributes != null) {
                return attributes
            }
        }
        return PageTrackingAttributes()
    }

    /**
     * The gift layout shows only for subscribers. Its tip is posted after 500 ms, only while the
     * stored gift_share_tips_count is below 5, and at most once per instance through
     * giftTipsShown.
     */
    fun updateEngagementView() {
        val visibility = if (subscription != null) View.VISIBLE else View.GONE
        engagementViewController.giftLayout?.visibility = visibility
        if (visibility == View.VISIBLE && !giftTipsShown) {
            val context = context ?: return
            val preferences = appPreferences
            if (preferences != null && preferences.prefs.getInt("gift_share_tips_count", 0) < 5 && !giftTipsShown) {
                giftTipsShown = true
                val giftView = engagementViewController.giftLayout?.findViewById<View>(R.id.news_gift)
                giftView?.postDelayed(
                    androidx.media3.exoplayer.audio.ScreenTask(1, this, giftView, context, preferences),
                    500L
                )
            }
        }
    }

    /**
     * Passes the value to HomeActivity.openAuthor as its first argument; in any other host it does
     * nothing.
     */
    override fun onValueChanged(value: Long) {
        val fragmentActivity = requireActivity()
        if (fragmentActivity is HomeActivity) {
            fragmentActivity.openAuthor(value, "", "", null)
        }
    }

    /**
     * Ads are on when the chosen tier's noAds is false. With no settings response, ads are on for
     * free users, such as a user with no subscription. When the chosen tier is missing, the view
     * model's current showAds value is kept. A null outcome becomes false.
     */
    fun updateAdsSettings() {
        val response = adsSettings
        val showAds: Boolean? = if (response != null && response.meta != null) {
            if ((subscription == null || treatAsFreeUser) && adsSettings!!.meta!!.freeUser != null) {
                adsSettings!!.meta!!.freeUser!!.noAds == false
            } else if (subscription != null && !treatAsFreeUser && adsSettings!!.meta!!.paidUser != null) {
                adsSettings!!.meta!!.paidUser!!.noAds == false
            } else {
                articleViewModel?.showAds?.value as Boolean?
            }
        } else {
            subscription == null || treatAsFreeUser
        }
        val viewModel = articleViewModel
        if (viewModel != null) {
            viewModel.adsEnabled.value = showAds == true
        }
    }

    /**
     * Sends an ACTION_VIEW intent for the URL, using an empty URI when the URL is null.
     */
    override fun onLinkClick(view: View?, url: String?) {
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse(url ?: "")
        startActivity(intent)
    }

    override fun onRecommendedClicked(post: RecommendedPost) {
        openArticle(post.id, post.url, post.referrerPrefix)
    }

    /**
     * Hides both the template container and its web view; wall state such as paywallShowing is
     * left alone.
     */
    override fun hidePaywall() {
        Logger2.log("ArticleDetailFragment", "hidePaywall")
        paywallTemplateView?.visibility = View.GONE
        pipaTemplateWebView?.visibility = View.GONE
    }

    /**
     * Opens the photo pager at the tapped position. It swaps in a fresh back callback, stores the
     * current orientation and locks rotation (cleanupPhotoPager restores it), marks the pager
     * adapter ready on first use, starts the enter animation and turns the system bars dark. The
     * progress bar is hidden last.
     */
    override fun onItemClick(view: View, article: PlayablePost, position: Int) {
        val controller = photoPagerController
        val fragment = controller.imageTracker
        val callback = controller.pageListener
        if (callback != null) {
            callback.remove()
            controller.pageListener = null
        }
        val fragmentActivity = fragment.getSafeActivity()
        val owner = fragment.viewLifecycleOwner
        if (fragmentActivity != null) {
            // The old callback was removed above, so only one back handler per opening stays
            // registered, tied to the viewer fragment's view lifecycle.
            val backCallback = BackPressedHandler(controller, 21)
            controller.pageListener = backCallback
            fragmentActivity.onBackPressedDispatcher.addCallback(owner, backCallback)
        }
        if (fragmentActivity != null) {
            controller.selectedPosition = fragmentActivity.requestedOrientation
            controller.isLoading = true
            fragmentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
        val adapter = controller.controller
        if (!adapter.ready) {
            adapter.ready = true
            adapter.notifyDataSetChanged()
        }
        controller.transitionAnimator.enter(position, true)
        if (fragmentActivity != null) {
            val window = fragmentActivity.window
            if (window != null) {
                // Below API 35 the bar colors are set directly. From 35 up, only the second block
                // changes the decor background, and only when use_light_system_bars is true.
                if (Build.VERSION.SDK_INT < 35) {
                    window.statusBarColor = ContextCompat.getColor(fragmentActivity, R.color.black)
                    window.navigationBarColor = ContextCompat.getColor(fragmentActivity, R.color.black)
                }
                val insetsController = WindowInsetsControllerCompat(window, window.decorView)
                insetsController.isAppearanceLightStatusBars = false
                insetsController.isAppearanceLightNavigationBars = false
            }
        }
        if (resources.getBoolean(R.bool.use_light_system_bars)) {
            val barsActivity: Activity = requireActivity()
            val window = barsActivity.window
            if (window != null) {
                val insetsController = WindowInsetsControllerCompat(window, window.decorView)
                insetsController.isAppearanceLightStatusBars = false
                insetsController.isAppearanceLightNavigationBars = false
                val color = ContextCompat.getColor(barsActivity, R.color.black)
                if (Build.VERSION.SDK_INT >= 35) {
                    window.decorView.setBackgroundColor(color)
                } else {
                    window.statusBarColor = color
                    window.navigationBarColor = color
                }
            }
        }
        mProgressBar.visibility = View.GONE
    }

    /**
     * Opens the link in the app's web view screen with the given type.
     */
    override fun onLinkClick(type: String?, link: String?) {
        AppHelper.startWebView(requireActivity(), link, type)
    }

    /**
     * When a video row attaches, this fragment stops listening to the old player, the view model
     * takes the row's post, and the host activity's player view and cast player are rewired. The
     * previous full-screen row is redrawn: previous 3 and new 7 redraws row 3 and records 7. A
     * header video that had started playing gives up the player and shows its thumbnail.
     */
    override fun onViewAttached(holder: RecyclerView.ViewHolder) {
        if (holder is VideoViewHolder) {
            val viewModel = videoViewModel
            if (viewModel?.player != null) {
                viewModel.player!!.removeListener(this)
            }
            videoViewModel?.setPost("post", holder.post, false)
            val homeActivity = activity as HomeActivity?
            if (homeActivity != null) {
                val playerView = holder.playerView as CustomPlayerView?
                playerView?.setControllerActionListener(homeActivity)
                homeActivity.playerView = playerView
                homeActivity.attachPlayerView(playerView)
                homeActivity.setCastPlayer(videoViewModel?.castPlayer)
                homeActivity.updatePlayerControls()
            }
            val adapter = contentAdapter
            if (adapter != null) {
                adapter.attachedPosition = holder.absoluteAdapterPosition
                val position = holder.absoluteAdapterPosition
                val previous = adapter.fullScreenPosition
                if (position != previous) {
                    adapter.notifyItemChanged(previous)
                    adapter.fullScreenPosition = holder.absoluteAdapterPosition
                }
            }
        }
        val controller = videoController
        if (controller != null && controller.container.visibility == View.VISIBLE && controller.hasStartedPlayback) {
            controller.playerView.player = null
            controller.thumbnailView.visibility = View.VISIBLE
            controller.playButton.visibility = View.VISIBLE
            controller.progressView.visibility = View.GONE
        }
    }

    /**
     * A DisplayMode.STICKY wall sends no page view, but the paywallShowing check below still runs.
     */
    override fun trackPageView() {
        // Tracking is derived from the pending paywall state. When that paywall is a sticky bar, no
        // page view is sent.
        val tracking = RegistrationAnalytics.toSubscriptionState(pendingPaywallState)
        paywallTracking = tracking
        if (tracking == null || DisplayMode.STICKY != tracking.wallStyle) {
            val viewModel = articleViewModel
            if (viewModel != null) {
                val attributes = defaultConfig()
                val current = paywallTracking
                val tracker = viewModel.trackingRepository
                // Set synchronously, before the tracking coroutine starts.
                RegistrationAnalytics.subscriptionState = current
                (tracker.f as CoroutineScope).launch(
                    tracker.e as CoroutineContext,
                    block = { SuspendTaskLambda(tracker, attributes, current, 0)(this) }
                )
            }
        }
        // While a wall is showing, every page view also pauses video, audio and casting again.
        if (paywallShowing) {
            pausePlayback()
        }
    }

    /**
     * Always refreshes the screen size and region. The view is not rebuilt in multi-window, for
     * Reels, outside a VideoActivity, in picture-in-picture, or while casting. Otherwise it notes
     * which wall surfaces are up, pops them and any comment screen, inflates a new layout into
     * contentContainer and re-runs onViewCreated. It then reopens one surface, checking the
     * template first, then the email wall, then the offer.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isLargeScreen = DeviceUtils.isLargeScreen(requireActivity())
        val largeScreen = isLargeScreen
        articleViewModel?.setRegion(region, largeScreen)
        if (DeviceUtils.isMultiWindow(requireActivity()) || this is ReelsDetailFragment) {
            return
        }
        val videoActivity = activity as VideoActivity?
        if (videoActivity == null || videoActivity.isInPictureInPictureMode) {
            return
        }
        if (videoActivity.getCurrentPlayer() == videoActivity.castPlayer) {
            configChangePending = true
            return
        }
        if (configChangePending) {
            configChangePending = false
            return
        }
        val templateShown = paywallTemplateView?.visibility == View.VISIBLE
        val emailWallShown = childFragmentManager.findFragmentByTag("bottom_sheet_email_wall") != null
        val offerShown = childFragmentManager.findFragmentByTag("bottom_sheet_offer_subscription") != null
        val state = pendingPaywallState
        if (emailWallShown) {
            // The immediate pops finish before the old views are removed from contentContainer
            // below.
            childFragmentManager.popBackStackImmediate("bottom_sheet_email_wall", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        if (offerShown) {
            childFragmentManager.popBackStackImmediate("bottom_sheet_offer_subscription", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        contentContainer?.removeAllViews()
        val commentFragment = childFragmentManager.findFragmentById(R.id.fragment_container_comment)
        if (commentFragment is CommentFragment || commentFragment is LiveChatFragment) {
            childFragmentManager.popBackStack()
        }
        val inflater = videoActivity.getSystemService("layout_inflater") as LayoutInflater
        // The new layout is inflated into the same FrameLayout from onCreateView. onViewCreated
        // receives that container, and its lookups search its descendants.
        val view = inflater.inflate(getLayoutResId(), contentContainer, false)
        contentContainer?.addView(view)
        val bundle = Bundle()
        bundle.putBoolean("BUNDLE_RETAIN_STATE", true)
        val container = contentContainer
        if (container != null) {
            onViewCreated(container, bundle)
        }
        // Uses the wall state captured before the rebuild, because onViewCreated has replaced the
        // views and holders.
        if (state != null) {
            if (templateShown) {
                ReflectionProxy.showTemplate(
                    videoActivity, pipaTemplateCallback, paywallTemplateView, pipaTemplateWebView, state.payload, this, null
                )
                return
            }
            if (emailWallShown) {
                showEmailWallInline(state)
                return
            }
            if (offerShown) {
                showOfferSubscriptionInline(state)
            }
        }
    }

    /**
     * Defaults when arguments are missing: article id -1, next id -1, fromNotification true,
     * detail-only false, walls enabled. Registers the confirm-dialog result listener, a back
     * callback tied to this fragment's lifecycle and the picture-in-picture listener, and sets a
     * 250 ms slide in from the end edge.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            articleId = arguments.getLong("extra_article_id", -1L)
            nextArticleId = arguments.getLong("extra_next_article_id", -1L)
            fromNotification = arguments.getBoolean("extra_from_notification", true)
            articleDetailOnly = arguments.getBoolean("extra_article_detail_only", false)
            paywallEnabled = arguments.getBoolean("EXTRA_ENABLE_PAYWALL", true)
            referrer = arguments.getString("extra_referrer")
            if (!TextUtils.isEmpty(referrer)) {
                // Drop non-ASCII characters from the referrer
                referrer = Regex("[^\\x00-\\x7F]").replace(referrer!!, "")
            }
            mParticleReferrer = arguments.getString("extra_mparticle_referrer")
            linkUrl = arguments.getString("extra_LINKURL") ?: ""
            brazeIamPageName = arguments.getString("EXTRA_BRAZE_IAM_PAGE_NAME")
            // Only the value "1" of the cmt query parameter opens comments on load.
            if (!TextUtils.isEmpty(linkUrl) && "1" == Uri.parse(linkUrl).getQueryParameter("cmt")) {
                openCommentsOnLoad = true
            }
        }
        lifecycle.addObserver(ResumePauseObserver())
        val backCallback = BackPressedHandler(this, 18)
        parentFragmentManager.setFragmentResultListener(
            "CONFIRM_DIALOG_REQUEST_KEY_NOTIFICATION_SETTING", this, NotificationPermissionListener(this, 0)
        )
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
        requireActivity().addOnPictureInPictureModeChangedListener(this)
        val transition = Slide()
        transition.slideEdge = Gravity.END
        transition.duration = 250L
        transition.interpolator = FastOutSlowInInterpolator()
        enterTransition = transition
    }

    /**
     * Inflation time is logged. The inflated view is wrapped in a FrameLayout so that
     * onConfigurationChanged can swap its child without replacing the fragment's root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val startTime = System.currentTimeMillis()
        val view = LayoutInflater.from(requireContext()).inflate(getLayoutResId(), container, false)
        Log.d("ArticleDetailFragment", "[time] inflate: " + (System.currentTimeMillis() - startTime) + " ms")
        val container = FrameLayout(requireContext())
        contentContainer = container
        container.addView(view)
        isLargeScreen = DeviceUtils.isLargeScreen(requireActivity())
        return contentContainer!!
    }

    /**
     * Logs the Braze return event when a page name was given, tears down the photo pager, destroys
     * the web views of embed rows still attached, and releases both adapters before the super
     * call.
     */
    override fun onDestroy() {
        if (!TextUtils.isEmpty(brazeIamPageName)) {
            val properties = BrazeProperties()
            properties.addProperty("page_name", brazeIamPageName)
            val context = context
            if (context != null) {
                Braze.getInstance(context).logCustomEvent("back_to_iam", properties)
            }
        }
        cleanupPhotoPager()
        if (::mRecyclerViewContainer.isInitialized) {
            val childCount = mRecyclerViewContainer.childCount
            // Only children currently laid out in the list are visited.
            for (index in 0 until childCount) {
                val child = mRecyclerViewContainer.getChildAt(index)
                val holder = mRecyclerViewContainer.getChildViewHolder(child)
                if (holder is ArticleEmbedViewHolder) {
                    holder.webView.destroy()
                }
            }
        }
        contentAdapter?.release()
        relatedAdapter?.release()
        super.onDestroy()
    }

    /**
     * Cancels the countdown and orientation listener. When the shared video view model still holds
     * this article's header post, or no header is known, the post and cast player are cleared. The
     * shared player then gets the activity's own media item back, ads are released and listeners
     * removed. Web views and the pager are destroyed and the container emptied.
     */
    override fun onDestroyView() {
        autoPlayTimer?.cancel()
        orientationListener?.disable()
        val fragmentActivity = requireActivity()
        val data = articleData
        if (data != null && fragmentActivity is HomeActivity) {
            val header = data.post
            // shouldConsumeTap with false checks whether the view model still plays this exact
            // post.
            if (header == null || shouldConsumeTap(header, false)) {
                videoViewModel?.setPost("post", null, false)
                fragmentActivity.setCastPlayer(null)
            }
        }
        dismissPopups()
        val viewModel = videoViewModel
        if (viewModel != null) {
            val mediaSourceFactory = viewModel.mediaSourceFactory
            val videoActivity = activity as? VideoActivity
            if (videoActivity != null) {
                val player = PlayerHolder.player
                if (player != null) {
                    // PlayerHolder.player outlives this fragment, so it is reset to the activity's
                    // media item instead of being released.
                    player.clearMediaItems()
                    val mediaItem = videoActivity.mediaItem
                    if (mediaItem != null) {
                        player.setMediaSource(mediaSourceFactory.createMediaSource(mediaItem))
                    }
                    mediaSourceFactory.clearLocalAdInsertionComponents()
                    viewModel.adsLoader?.release()
                    viewModel.adsLoader = null
                    player.removeListener(videoActivity)
                    val controller = videoController
                    if (controller != null) {
                        player.removeListener(controller)
                    }
                    val playerView = view?.findViewById<CustomPlayerView>(R.id.video_player_view)
                    if (playerView != null) {
                        val controlView = playerView.findViewById<CustomPlayerControlView>(R.id.exo_controller)
                        if (controlView != null) {
                            player.removeListener(controlView)
                        }
                        playerView.player = null
                    }
                }
                videoActivity.playerView = null
                videoActivity.controlView = null
            }
        }
        if (::contentWebView.isInitialized) {
            contentWebView.webViewCallback = null
            contentWebView.webChromeClient = null
            contentWebView.destroy()
        }
        val templateWebView = pipaTemplateWebView
        if (templateWebView != null) {
            templateWebView.webChromeClient = null
            templateWebView.destroy()
            pipaTemplateWebView = null
        }
        cleanupPhotoPager()
        contentContainer?.removeAllViews()
        contentContainer = null
        liveInfoForeground?.setOnClickListener(null)
        liveInfoForeground = null
        super.onDestroyView()
    }

    /**
     * Reports read time and scroll depth, marks the post read, keeps the scroll position for saved
     * articles, reports video progress when the header video started, and sends the
     * back-navigation read report. Exceptions in the first reports are printed and ignored so the
     * rest of the pause still runs.
     */
    override fun onPause() {
        pauseTime = SystemClock.elapsedRealtime()
        // One is subtracted from the last visible position before the read-percent lookup. Without
        // a layout manager this gives -1.
        val lastPosition = (gridLayoutManager?.findLastVisibleItemPosition() ?: 0) - 1
        val scrollDepth = articleData?.getReadPercent(lastPosition) ?: 0
        try {
            val viewModel = articleViewModel
            if (viewModel != null) {
                val task = ReadTimeReportTask(
                    viewModel, referrer, articleId, MainApplication.appStartTime,
                    (pauseTime - playbackStartTime) / 1000.0f, scrollDepth, null
                )
                viewModel.viewModelScope.launch(block = task)
            }
            postRepository.markRead(articleId)
            val articleVm = articleViewModel
            if (articleVm != null) {
                val repository = articleVm.repository
                repository.scope.launch(repository.ioDispatcher) { PostActionTask(0, repository, articleId).execute() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Scroll position is kept only for saved articles with a loaded header. It is stored per
        // articleId in NotificationViewModel.cache and as bookmark progress.
        if (isSaved && articleData?.post != null) {
            // The layout manager's saved state is kept in the shared cache under this article id,
            // which onBookmarkClicked reads back.
            val savedState = gridLayoutManager!!.onSaveInstanceState()
            NotificationViewModel.cache[articleId] = savedState!!
            lastVisiblePosition = gridLayoutManager!!.findFirstVisibleItemPosition()
            val position = lastVisiblePosition
            val viewModel = articleViewModel
            if (viewModel != null) {
                val repository = viewModel.repository
                val userId = repository.accountManager.currentAccount.updatedAt
                repository.scope.launch(
                    repository.ioDispatcher,
                    block = BookmarkProgressTask(repository, userId, articleId, position, null)
                )
            }
        }
        val controller = videoController
        if (controller != null && controller.hasStartedPlayback) {
            reportPlaybackProgress()
        }
        // Because && binds tighter than ||, this reads as (no navigation state and inside
        // the article pager) or NAVIGATE_BACK, and in both cases a post must be loaded.
        val navigation = articleViewModel?.navigationState?.value
        if ((navigation == null && parentFragment is app.videodetail.ArticleDetailFragment || navigation == NavigationState.NAVIGATE_BACK) &&
            postState.postWrapper != null
        ) {
            pauseTime = SystemClock.elapsedRealtime()
            // Same position rule as above, but this line needs gridLayoutManager to be set.
            val position = gridLayoutManager!!.findLastVisibleItemPosition() - 1
            var depth = articleData?.getReadPercent(position) ?: 0
            var source: String? = null
            if (articleData?.hasCustomFormat == true) {
                depth = webViewScrollDepth
                source = "android_webview"
            }
            val viewModel = articleViewModel
            if (viewModel != null) {
                val wrapper = postState.postWrapper
                val active = sessionActive
                val paywallActive = pipaPaywallActive
                val tracking = paywallTracking
                val seconds = (pauseTime - playbackStartTime) / 1000
                val particleReferrer = mParticleReferrer!!
                if (wrapper != null) {
                    val post = wrapper.data
                    // Paywalled is true only when a wall session is active and the pipa wall flag
                    // is false.
                    val paywalled = if (active) !paywallActive else false
                    val url = post.url ?: ""
                    var path = ""
                    if (url.contains("https://www.news.example")) {
                        path = url.substring(url.indexOf("https://www.news.example") + "https://www.news.example".length)
                    }
                    viewModel.trackingRepository.r(
                        post.id, wrapper.title, viewModel.pageSection, TextCase.format(viewModel.pageType).toString(),
                        viewModel.pageCategory, UiUtil.formatDate(wrapper.date * 1000), viewModel.contentGroup1,
                        viewModel.contentGroup2, viewModel.contentGroup3, url, seconds, depth, paywalled, path, "post",
                        post.isPaid, wrapper.trackAuthors, particleReferrer, tracking, source
                    )
                }
            }
        }
        autoPlayTimer?.cancel()
        dismissPopups()
        super.onPause()
    }

    /**
     * Starts the on-screen timer. Starts a wall session when none is active and a URL is known,
     * preferring linkUrl. Refreshes the article when the last fetch is more than an hour old: 61
     * minutes triggers a refresh, and a lastFetchTime of 0 never does.
     */
    override fun onResume() {
        super.onResume()
        playbackStartTime = SystemClock.elapsedRealtime()
        val url = if (TextUtils.isEmpty(linkUrl)) defaultReferrerUrl else linkUrl
        if (!sessionActive && !TextUtils.isEmpty(url)) {
            showPaywallTemplate(url)
        }
        if (lastFetchTime > 0L) {
            val elapsed = System.currentTimeMillis() - lastFetchTime
            if (elapsed > 1.hours.inWholeMilliseconds) {
                lifecycleScope.launch { ArticleAutoRefresh(this@ArticleDetailFragment, 0).run() }
            }
        }
    }

    /**
     * Only lastFetchTime is saved. onViewStateRestored runs after onViewCreated, so the restored
     * value replaces the fresh time set there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("key_last_article_fetch_time", lastFetchTime)
    }

    /**
     * Needs counter, which onViewCreated takes from the service locator.
     */
    override fun onShareClick(view: View?) {
        counter!!.track("share_click_end_of_article_page")
        counter!!.track("share_click_total")
        shareArticle()
    }

    /**
     * Finds the views, creates the view models and adapters, and sends the detail, recommendation
     * and bookmark requests. onConfigurationChanged calls it again on a freshly inflated layout,
     * so each run replaces the holders and adapters of the last one.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val playerFrame = view.findViewById<ViewGroup>(R.id.player_view_frame)
        playerFrame?.layoutTransition?.setAnimateParentHierarchy(false)
        // The enter transition waits until the first pre-draw, when DeferredTask starts it.
        postponeEnterTransition()
        val startTime = System.currentTimeMillis()
        // Everything below needs a HomeActivity; with any other host the method returns right
        // after postponing the transition.
        val homeActivity = activity as? HomeActivity ?: return
        val orientation = homeActivity.resources.configuration.orientation
        contentWebView = view.findViewById(R.id.web_view_content)
        contentWebView.webViewCallback = ViewFinder.findCallback(WebViewCallbacks::class.java, this)
        webViewWrapperLayout = view.findViewById(R.id.ly_webview_wrapper)
        // The wrapper around the content web view starts hidden.
        webViewWrapperLayout.visibility = View.GONE
        mNotificationSettingViewModel = ViewModelProvider(this)[NotificationSettingsViewModel::class.java]
        ViewModelProvider(homeActivity)[RegionViewModel::class.java].regionState
            .observe(viewLifecycleOwner, ArticleDetailObserver(this, 4))
        articleViewModel = ViewModelProvider(this, androidx.fragment.app.AppViewModelFactory(2))[NotificationViewModel::class.java]
        pendingUrl = null
        serviceLocator = AppContainer.appHelper.getInstance()
        saveTracker = TrackerCallback(serviceLocator.consentState, 14)
        accountManager = serviceLocator.profileManager
        billingClientLifecycle = serviceLocator.billingClientLifecycle
        pipaRepository = serviceLocator.pipaRepository
        counter = serviceLocator.appDataStore
        appSettings = serviceLocator.playbackSettings
        appPreferences = serviceLocator.sharedPrefs
        postRepository = serviceLocator.contentRepository
        videoListConfig = serviceLocator.playbackSettings
        articleLoaded = false
        mToolbar = view.findViewById(R.id.toolbar)
        val topBarView: View = view.findViewById<TopBarView>(R.id.top_bar_view)
        topBarView.visibility = View.INVISIBLE
        topBarView.setOnClickListener(ArticleClickListener(this, 0))
        view.findViewById<TextView>(R.id.back_btn).setOnClickListener(BackClickListener(this, 0))
        mAppbarLayout = view.findViewById(R.id.app_bar)
        // The stored text size index defaults to 1 and is given to both adapters.
        textSizeIndex = homeActivity.getSharedPreferences("EETNewsAppPrefs", 0).getInt("text_size_index", 1)
        mProgressBar = view.findViewById(R.id.progressbar)
        bottomAnchor = view.findViewById(R.id.bottom_anchor)
        mRecyclerViewContainer = view.findViewById(R.id.content_list)
        val recommendView = view.findViewById<RecyclerView>(R.id.recommend_list)
        recommendList = recommendView
        // The side recommendation list is kept only on large screens and never for Reels.
        // Otherwise recommendList is null, which sends loadComments down the in-fragment comment
        // route.
        if (!isLargeScreen || this is ReelsDetailFragment) {
            recommendView?.visibility = View.GONE
            recommendList = null
        }
        engagementViewController = NewsActionsHolder(view, counter, this)
        ivSponsorLogo = view.findViewById(R.id.iv_sponsor_logo)
        ivPaidContentHelp = view.findViewById(R.id.iv_paid_content_help)
        sponsorBannerContainer = view.findViewById(R.id.sponsor_banner_container)
        columnCount = getColumnCount()
        gridLayoutManager = GridLayoutManager(requireContext(), columnCount)
        mRecyclerViewContainer.layoutManager = gridLayoutManager
        // With no item animator, notifyItemChanged redraws rows without change animations.
        mRecyclerViewContainer.itemAnimator = null
        val recyclerView = mRecyclerViewContainer
        recyclerView.addOnScrollListener(com.google.android.material.datepicker.ScrollPositionListener(3, this, recyclerView, false))
        mRecyclerViewContainer.addOnChildAttachStateChangeListener(ArticleScrollListener(this))
        autoPlayNextOverlay = view.findViewById(R.id.autoPlayNextOverlay)
        commentContainer = view.findViewById(R.id.fragment_container_comment)
        videoViewModel = ViewModelProvider(homeActivity)[PlayerViewModel::class.java]
        audioViewModel = ViewModelProvider(homeActivity)[AudioPlayerViewModel::class.java]
        val requests: RequestManager = Glide.with(this)
        videoController = createVideoController(view, requests)
        val adapter = ArticleAdapter(
            homeActivity, this, this, this, this, articleDetailOnly, this, this, videoListConfig, Glide.with(this)
        )
        contentAdapter = adapter
        adapter.fontSizeIndex = textSizeIndex
        adapter.selectedIndex = -1
        adapter.isReels = this is ReelsDetailFragment
        // PREVENT_WHEN_EMPTY makes the list wait for items before restoring its saved scroll
        // state.
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        mRecyclerViewContainer.adapter = contentAdapter
        mRecyclerViewContainer.setOnScrollChangeListener(ScrollProgressListener(this, 0))
        val foreground = view.findViewById<View>(R.id.live_info_foreground)
        liveInfoForeground = foreground
        foreground?.setOnClickListener(ArticleClickListener(this, 1))
        val related = ArticleAdapter(
            homeActivity, this, this, this, this, articleDetailOnly, this, this, videoListConfig, Glide.with(this)
        )
        relatedAdapter = related
        related.fontSizeIndex = textSizeIndex
        recommendList?.adapter = relatedAdapter
        mCommentSheet = view.findViewById(R.id.comment_sheet)
        // Setting a click listener, even null, makes the view clickable, so taps on the sheet do
        // not reach the views behind it.
        mCommentSheet.setOnClickListener(null)

        // The sticky bar starts hidden; its close button and counter are wired here, and this
        // fragment is its listener.
        val stickyBar = StickyBarController()
        val bottomSheet = view.findViewById<ConstraintLayout>(R.id.bottom_sheet)
        stickyBar.root = bottomSheet
        bottomSheet.setOnClickListener(NoOpClickListener(0))
        stickyBar.title = bottomSheet.findViewById<TextView>(R.id.tv_bottom_sheet_title)
        stickyBar.actionButton = bottomSheet.findViewById<Button>(R.id.bt_action)
        val closeButton = bottomSheet.findViewById<View>(R.id.btnClose)
        stickyBar.closeButton = closeButton
        closeButton.setOnClickListener(CloseClickListener(stickyBar, 18))
        stickyBar.counter = counter
        stickyBar.listener = this
        stickyBarController = stickyBar
        bottomSheet.visibility = View.GONE

        // The photo pager gets an empty image list, an adapter, page and back listeners, a depth
        // page transformer and a white back arrow.
        val pagerController = ImageViewerHolder(view, mRecyclerViewContainer, requests, this)
        photoPagerController = pagerController
        pagerController.images = ArrayList<Any>()
        val viewPager = pagerController.pager
        val pagerAdapter = ImagePagerAdapter(viewPager, pagerController.imageLoader)
        pagerController.controller = pagerAdapter
        pagerController.callbacks = ImageCallbacks(pagerController, 1)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(pagerController.callbacks!!)
        viewPager.setPageTransformer(true, com.alexvasilkov.gestures.commons.DepthPageTransformer())
        val pagerContext = pagerController.context
        val backIcon = pagerContext.resources.getDrawable(R.drawable.ic_arrow_back_24dp, null)
        backIcon?.setTint(ContextCompat.getColor(pagerContext, R.color.white))
        val pagerToolbar = pagerController.toolbar
        pagerToolbar.navigationIcon = backIcon
        pagerToolbar.setNavigationOnClickListener(ClickHandler(pagerController, 10))
        pagerController.controller.preloader = androidx.media3.exoplayer.source.preload.CallbackForwarder(pagerController, 28)
        val viewLookup = ViewLookup(pagerController, 17)
        val pageLookup = ViewLookup(pagerController, 16)
        // The transition runs from the row's image in the article list into the pager's page.
        val animator = GestureTransitions.from(pagerController.thumbnails, viewLookup).into(pagerController.pager, pageLookup)
        pagerController.transitionAnimator = animator
        animator.addPositionUpdateListener(TransitionProgressListener(pagerController, 1))

        val templateView = view.findViewById<View>(R.id.paywall_template)
        paywallTemplateView = templateView
        // As with the comment sheet, the null listener makes the template container take taps
        // while it is shown.
        templateView?.setOnClickListener(null)
        paywallTemplateView?.visibility = View.GONE
        val templateWebView = view.findViewById<WebView>(R.id.web_view_pipa_template)
        pipaTemplateWebView = templateWebView
        templateWebView?.webChromeClient = WebChromeClient()
        // The template web view runs JavaScript, prefers cached content over the network, and is
        // drawn on a transparent background.
        pipaTemplateWebView?.settings?.javaScriptEnabled = true
        pipaTemplateWebView?.settings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        pipaTemplateWebView?.setBackgroundColor(Color.TRANSPARENT)
        // A fresh builder and an empty post holder make a rebuild start without the previous
        // article's data.
        articleData = PostItemBuilder()
        postState = PostAdsHolder(null, null, null)

        val viewModel = articleViewModel
        if (viewModel != null) {
            val id = articleId
            val detailOnly = articleDetailOnly
            val loadList = !detailOnly
            val repository = viewModel.repository
            repository.requestPostDetails(
                id, referrer ?: "",
                androidx.media3.exoplayer.source.preload.CallbackForwarder(viewModel, 29)
            )
            if (!detailOnly) {
                serviceLocator.appScope.launch(repository.ioDispatcher) { PostActionTask(2, repository, id).execute() }
            }
            // The same request object is posted to both postAdsRequest and userId; recommendations
            // are requested only when the fragment is not detail-only.
            val request = PostRequest()
            request.postId = id
            request.needRecommendedPosts = loadList
            viewModel.postAdsRequest.value = request
            viewModel.userId.value = request
            val userId = repository.accountManager.currentAccount.updatedAt
            viewModel.bookmarkRequest.value = BookmarkRequest(id, userId)
        }
        // Marks the time of this fetch for onResume's one-hour refresh check.
        lastFetchTime = System.currentTimeMillis()
        val nextId = nextArticleId
        articleViewModel?.nextArticleId?.update { nextId }
        updateAdsSettings()
        // The start time is passed along so DeferredTask can measure setup time on the first
        // pre-draw.
        OneShotPreDrawListener.add(view, DeferredTask(view, startTime, this))
        articleViewModel?.liveInfo?.observe(viewLifecycleOwner, StateObserver(1, homeActivity, this))
        val counterValue = AtomicInteger()
        viewLifecycleOwner.lifecycleScope.launch {
            ArticleObserverCoroutine(this@ArticleDetailFragment, counterValue, homeActivity, view, 1).run()
        }
        mNotificationSettingViewModel.errorMessage.observe(viewLifecycleOwner, ArticleDetailObserver(this, 0))
        mActionLogViewModel = ViewModelProvider(homeActivity)[HomeFeedViewModel::class.java]
        mActionLogViewModel.logAction(1, Calendar.getInstance().timeInMillis)
        val account = accountManager.currentAccount
        pipaTaskExecutor = PipaActionScheduler(viewLifecycleOwner)
        // The pipa view model, wall rules, billing responses and active subscriptions are observed
        // only when ENABLE_PIPA_PAYWALL is on.
        if (FeatureFlags.isEnabled("ENABLE_PIPA_PAYWALL")) {
            pipaPaywallActive = false
            mPipaViewModel = ViewModelProvider(this, androidx.fragment.app.AppViewModelFactory(7))[PipaViewModel::class.java]
            mPipaViewModel.rules.observe(viewLifecycleOwner, ArticleDetailObserver(this, 2))
            offerDismissListener = TrackerCallback(this, 15)
            billingViewModel = ViewModelProvider(this, androidx.fragment.app.AppViewModelFactory(3))[BillingViewModel::class.java]
            ViewModelProvider(requireActivity(), androidx.fragment.app.AppViewModelFactory(4))[SharedBillingViewModel::class.java]
            billingClientLifecycle.purchaseResponseCode.observe(viewLifecycleOwner, ArticleDetailObserver(this, 3))
            billingViewModel.activeSubscriptions.observe(viewLifecycleOwner, SubscriptionObserver(this, 3))
        }
        // Account changes (sign-in, sign-out, token) may change what the paywall shows.
        accountManager.accountLiveData.observe(viewLifecycleOwner, ArticleDetailObserver(this, 1))
        // An account with a thumbnail URL whose publishedAt is more than 3600000 ms (one hour) old
        // gets its token refreshed on the IO dispatcher. An account without one but with a
        // non-empty url has that url cleared and saved.
        if (account.thumbnailUrl != null) {
            val sessionAge = Date().time - account.publishedAt
            Logger2.log("ArticleDetailFragment", "account sessionLive $sessionAge")
            if (sessionAge > 3600000L) {
                Logger2.log("ArticleDetailFragment", "will refreshToken()")
                val refreshViewModel = articleViewModel
                if (refreshViewModel != null) {
                    refreshViewModel.viewModelScope.launch(
                        Dispatchers.IO,
                        block = androidx.lifecycle.l(refreshViewModel, account, null, null, 16)
                    )
                }
            }
        } else if (!TextUtils.isEmpty(account.url)) {
            Logger2.log("ArticleDetailFragment", "clearCurrentToken() ")
            val clearViewModel = articleViewModel
            if (clearViewModel != null) {
                val manager = clearViewModel.accountManager
                manager.currentAccount.url = ""
                manager.scope.launch(Dispatchers.IO) { manager.accountDao.update(manager.currentAccount) }
            }
        }
        val id = articleId
        val notify = fromNotification
        val readViewModel = articleViewModel
        if (readViewModel != null) {
            val repository = readViewModel.repository
            // PostActionTask kind 3 runs on the repository's IO dispatcher; a post opened from a
            // notification is also marked read at once.
            repository.scope.launch(repository.ioDispatcher) { PostActionTask(3, repository, id).execute() }
            if (notify) {
                repository.markRead(id)
            }
        }
        // The orientation handler is created only once per fragment instance, so a rebuild keeps
        // the first one.
        if (orientationListener == null) {
            orientationListener = OrientationHandler(homeActivity, this)
        }
        setupMiniPlayer(view, homeActivity)
        // BackStackListener kind 2 is called after every change to the child back stack.
        childFragmentManager.addOnBackStackChangedListener(BackStackListener(2, this, homeActivity))
    }

    /**
     * Overrides the time set by onViewCreated with the saved one, so a recreated fragment keeps
     * the original fetch time.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            lastFetchTime = savedInstanceState.getLong("key_last_article_fetch_time", 0L)
        }
    }

    /**
     * Opens the bound post as a new article with an empty referrer path.
     */
    override fun onViewBound(holder: RecyclerView.ViewHolder, view: View, article: PlayablePost) {
        openArticle(article.id, article.url, "")
    }

    /**
     * onCreateView and onConfigurationChanged both inflate this layout.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_article_detail
    }

    /**
     * Entering picture-in-picture hides the mini player, toolbar and comment sheet and expands the
     * app bar. Leaving it rebinds the mini player, shows the toolbar and recomputes the sheet. The
     * isInitialized checks are needed because the listener is added in onCreate, before
     * onViewCreated sets those views.
     */
    open fun onPictureInPictureChanged(value: PictureInPictureModeChangedInfo) {
        val fragmentActivity = activity ?: return
        isInPictureInPicture = value.isInPictureInPictureMode
        val view = view
        if (isInPictureInPicture) {
            view?.findViewById<View>(R.id.article_detail_mini_player)?.visibility = View.GONE
            if (::mToolbar.isInitialized) {
                mToolbar.visibility = View.GONE
            }
            if (::mCommentSheet.isInitialized) {
                mCommentSheet.visibility = View.GONE
            }
            if (::mAppbarLayout.isInitialized) {
                mAppbarLayout.setExpanded(true)
            }
        } else {
            if (view != null && fragmentActivity is HomeActivity) {
                setupMiniPlayer(view, fragmentActivity)
            }
            if (::mToolbar.isInitialized) {
                mToolbar.visibility = View.VISIBLE
            }
            if (::mCommentSheet.isInitialized) {
                updateCommentSheetVisibility()
            }
        }
    }

    override fun onBackClick() {
        navigateBack()
    }

    /**
     * Needs a signed-in account, judged by isPinned; otherwise the login screen opens. A saved
     * article has its bookmark removed. Otherwise it is saved from the header post, or from the
     * first list item with defaultReferrerUrl when no header exists. The save is then reported
     * through saveTracker; removals are not reported.
     */
    fun toggleSaveArticle() {
        val loggedIn = accountManager.currentAccount.isPinned
        if (!loggedIn) {
            (requireActivity() as? HomeActivity)?.openLogin()
            return
        }
        if (isSaved) {
            val viewModel = articleViewModel
            if (viewModel != null) {
                viewModel.viewModelScope.launch(block = RemoveBookmarkTask(viewModel, articleId, null))
            }
            return
        }
        val data = articleData
        val post = data?.post?.data
        val url = post?.url ?: ""
        val thumbnail = post?.thumbnail ?: ""
        val trackAuthors = if (post != null) data.post?.trackAuthors ?: "" else ""
        if (post != null) {
            articleViewModel?.saveArticle(articleId, listReferrer, url, thumbnail, trackAuthors, lastVisiblePosition)
        } else {
            val items = data?.items
            if (items != null && items.isNotEmpty()) {
                // The first item must be a PlayablePost; any other type makes this cast throw.
                val item = data.items[0] as PlayablePost
                val image = item.thumbnailImage ?: ""
                val authors = item.trackAuthors ?: ""
                articleViewModel?.saveArticle(articleId, listReferrer, defaultReferrerUrl, image, authors, lastVisiblePosition)
            }
        }
        val tracker = saveTracker
        if (tracker != null) {
            val attributes = defaultConfig()
            (tracker.target as d_2).n("SaveButton", "ArticlePageButton", "Save", null, null, null, attributes)
        }
    }

    /**
     * Removes the pager's back callback. If rotation was locked, it restores the orientation
     * stored by onItemClick and resets it to -1. It leaves immersive mode once the pager has been
     * used and clears the system UI listener. The picture-in-picture listener from onCreate is
     * removed even when the pager was never built.
     */
    fun cleanupPhotoPager() {
        if (::photoPagerController.isInitialized) {
            val controller = photoPagerController
            val fragment = controller.imageTracker
            val callback = controller.pageListener
            if (callback != null) {
                callback.remove()
                controller.pageListener = null
            }
            if (controller.isLoading) {
                val pagerActivity: Activity? = fragment.getSafeActivity()
                pagerActivity?.requestedOrientation = controller.selectedPosition
                controller.selectedPosition = -1
                controller.isLoading = false
            }
            if (controller.controller.ready) {
                SystemUi.setImmersive(fragment.requireActivity(), false)
            }
            val homeActivity = activity as? HomeActivity
            homeActivity?.window?.decorView?.setOnSystemUiVisibilityChangeListener(null)
        }
        activity?.removeOnPictureInPictureModeChangedListener(this)
    }

    /**
     * True only when the shared video view model holds the same post, with the same trailer flag.
     */
    override fun shouldConsumeTap(post: PlayablePost, showingTrailer: Boolean): Boolean {
        val viewModel = videoViewModel
        return viewModel != null && viewModel.isSamePost(post, showingTrailer)
    }

    /**
     * Stops casting if the cast player is active, then follows the same back path as the back
     * button.
     */
    fun closeVideo() {
        val fragmentActivity = activity ?: return
        if (fragmentActivity is VideoActivity && fragmentActivity.getCurrentPlayer() == fragmentActivity.castPlayer) {
            fragmentActivity.stopCasting()
        }
        navigateBack()
    }

    /**
     * Open, so a subclass can supply its own controller or null; it is built after videoViewModel
     * and audioViewModel are assigned in onViewCreated.
     */
    open fun createVideoController(view: View, glideRequests: RequestManager): app.article.ArticleState? {
        return app.article.ArticleState(view, appPreferences, videoViewModel, audioViewModel, glideRequests, this, fromNotification)
    }

    /** True while the user has turned auto-rotate off, so the screen must not turn by itself. */
    fun isRotationLocked(): Boolean =
        android.provider.Settings.System.getInt(requireContext().contentResolver, android.provider.Settings.System.ACCELEROMETER_ROTATION, 1) == 0

    /** Set once a bookmark emission has been handled, so a later one does not move the list again. */
    var pageLoading: Boolean = false

    /** A saved article reopens where the reader left it: the list state kept at pause for this post. */
    fun onBookmarkClicked(postId: Long) {
        // Reads the state stored by onPause for this post id; a missing or non-Parcelable entry
        // returns without moving the list.
        val state = NotificationViewModel.cache[postId] as? android.os.Parcelable ?: return
        gridLayoutManager?.onRestoreInstanceState(state)
    }
}
