/*
 * Shows the onboarding subscription offer screen. It turns the offer parameters into two item
 * lists for two OfferAdapter instances, registers the offered product ids in CacheRegistry and
 * asks the billing view model for their product details. onCreateView binds the views.
 * onViewCreated collects dependencies and view models, then either builds the screen at once from
 * offer parameters already in the parent's OnboardViewModel or shows the loader and launches a
 * coroutine. setupOfferContent needs binding, onboardViewModel, subscriptionViewModel and
 * offerParameters assigned first. User actions return through the OfferActionListener callbacks,
 * which track the click and then route to billing or to another onboarding screen.
 */
package onboard

import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.AppViewModelFactory
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.repository.AccountManager
import app.analytics.AuthFlow
import app.analytics.DisplayMode
import app.analytics.PageTrackingAttributes
import app.analytics.RegistrationAnalytics
import app.analytics.ResettableConfig
import app.analytics.RetryMode
import app.analytics.WallData
import app.background.AppPreferences
import app.background.CacheRegistry
import app.background.SubscriptionEventNames
import com.lorlevex.news.billing.BillingClientLifecycle
import app.billing.BillingViewModel
import app.billing.PurchaseRepository
import app.billing.SubscriptionViewModel
import app.consent.ui.ClickRouter
import app.container.AppContainer
import app.coroutines.SettingsLambda
import util.DeviceUtils
import app.dispatch2.EventTracker
import app.window.WindowModes
import app.model.ArticleState
import app.offer.OfferActionListener
import app.offer.OfferAdapter
import app.offer.OfferSubscriptionItem
import app.billing.SubscriptionPeriods
import app.lib.ApkLibraries
import app.region.RegionViewModel
import app.account.SubscriptionViewModel as SessionViewModel
import app.signup.LinkSpan
import com.android.billingclient.api.ProductDetails
import app.ui.ClickHandler
import app.ui.FunctionObserver
import app.ui.binding.ScreenBinding
import app.ui2.SkipAction
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lorlevex.news.R
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.pipa.json.RawProduct
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Both adapters receive this fragment as their first constructor argument, so the listener
 * callbacks below are how item clicks reach the screen.
 */
class OnboardOfferFragment : Fragment(), OfferActionListener {

    var hasLoadedOffer = false

    /**
     * Assigned only in onCreateView. Any access before that, such as from onViewCreated, relies on
     * the view having been created first.
     */
    lateinit var binding: ScreenBinding

    /**
     * Scoped to the parent fragment in onViewCreated, so it is shared with the parent and its
     * other children.
     */
    lateinit var onboardViewModel: OnboardViewModel
    lateinit var sharedViewModel: AccountManager
    /**
     * A null value counts as not pinned in both setupOfferContent and onRetry.
     */
    var userState: ArticleState? = null
    lateinit var subscriptionViewModel: SubscriptionViewModel

    lateinit var billingClientLifecycle: BillingClientLifecycle
    /**
     * Created inside setupOfferContent, so onOfferSelected depends on setup having run.
     */
    lateinit var billingViewModel: BillingViewModel
    var selectedProductId: String? = null
    var selectedProductDetails: ProductDetails? = null
    /**
     * Set in onOfferSelected to the last googleOffers entry whose productId matches the chosen
     * product details.
     */
    var selectedProduct: RawProduct? = null
    var hasHandledPurchase = false
    /**
     * Computed in onCreateView and recomputed on every configuration change.
     */
    var isTablet = false

    /**
     * setupOfferContent reads this throughout, so it must be assigned before that method runs.
     */
    lateinit var offerParameters: RawOfferParameters

    /**
     * Comes from the app container's appDataStore and is exposed through getEventTracker.
     */
    lateinit var myEvent: EventTracker

    /**
     * onRestore sends restored purchases and shows the success toast only when this is non-null.
     */
    var selectedPlan: String? = null

    lateinit var analyticsHelper: AppPreferences

    /**
     * False keeps the review section to a short preview. onSkip sets it to true so every review is
     * listed.
     */
    var isContentReady: Boolean = false
    lateinit var adapterContent: OfferAdapter
    lateinit var adapterOffer: OfferAdapter

    /**
     * Holds the carousel auto-advance timer so onDestroyView can cancel it.
     */
    var carouselTimer: Timer? = null

    /** Set once the user has dragged the carousel; the footer then follows the pager's current item. */
    var isRestoring = false

    /**
     * Rebuilt as a new list on each setup. It holds only the plan row and the cancel-text row.
     */
    var offerItems: ArrayList<OfferSubscriptionItem> = ArrayList()
    var contentItems: ArrayList<OfferSubscriptionItem> = ArrayList()
    /**
     * These two lists are kept as fields so onSkip can rebuild the content list without reading
     * offerParameters again.
     */
    val headerItems: ArrayList<OfferSubscriptionItem> = ArrayList()
    val reviewItems: ArrayList<OfferSubscriptionItem> = ArrayList()

    /**
     * The order matters here: dependencies and view models are resolved before setupOfferContent,
     * which uses all of them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val regionViewModel: RegionViewModel by activityViewModels()
        regionViewModel.regionState.observe(viewLifecycleOwner, FunctionObserver(11, OnboardOfferObserver(this, 0)))

        // Profile manager, billing lifecycle, event tracker and preferences all come from the
        // single app container instance.
        val appContainer = AppContainer.appHelper.getInstance()
        sharedViewModel = appContainer.profileManager
        billingClientLifecycle = appContainer.billingClientLifecycle
        myEvent = appContainer.appDataStore
        analyticsHelper = appContainer.sharedPrefs

        val sessionViewModel: SessionViewModel by activityViewModels()
        sessionViewModel.scope.observe(viewLifecycleOwner, FunctionObserver(11, OnboardOfferObserver(this, 1)))

        // Scoped to this fragment with factory argument 4, so it is dropped when the fragment is
        // destroyed.
        this.subscriptionViewModel = ViewModelProvider(this, AppViewModelFactory(4))[SubscriptionViewModel::class.java]

        // Using requireParentFragment as owner shares the parent's instance. It throws
        // IllegalStateException if this fragment has no parent fragment.
        val viewModel: OnboardViewModel by viewModels({ requireParentFragment() })
        onboardViewModel = viewModel
        // Reads the state flow's current value once; it does not collect it.
        val google = onboardViewModel.uiStateFlow.value.offerParameter
        if (google != null) {
            offerParameters = google
            setupOfferContent()
        } else {
            // No offer parameters yet: show the loader and start the coroutine in the view
            // lifecycle scope, which is cancelled when the view is destroyed.
            binding.loadingIndicator.visibility = View.VISIBLE
            viewLifecycleOwner.lifecycleScope.launch(block = SettingsLambda(18, this, null))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The tablet flag can change with the configuration, so it is refreshed here as well.
        isTablet = DeviceUtils.isTablet(requireActivity())
    }

    /**
     * Binds each required child by hand. missingId is updated before each lookup, so a failed
     * lookup leaves it naming that view. For example, a missing tab_layout ends run with missingId
     * equal to R.id.tab_layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_onboard_offer, container, false)
        // Id of the first required child that is missing, for the error message
        var missingId = R.id.divider_1
        run {
            val divider1 = ViewBindings.findChildViewById<View>(rootView, R.id.divider_1)
                ?: return@run
            missingId = R.id.loadingProgressBar
            val loadingProgressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.loadingProgressBar)
                ?: return@run
            missingId = R.id.onboard_offer
            // This child must exist, but it is not passed into the binding.
            ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.onboard_offer)
                ?: return@run
            missingId = R.id.recycler_view_offers
            val recyclerView1 = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.recycler_view_offers)
                ?: return@run
            missingId = R.id.tab_layout
            val tabLayout1 = ViewBindings.findChildViewById<TabLayout>(rootView, R.id.tab_layout)
                ?: return@run
            missingId = R.id.toolbar
            val toolbar1 = ViewBindings.findChildViewById<Toolbar>(rootView, R.id.toolbar)
                ?: return@run
            missingId = R.id.tv_offer_include
            val offerIncludeText1 = ViewBindings.findChildViewById<TextView>(rootView, R.id.tv_offer_include)
                ?: return@run
            missingId = R.id.tv_skip
            val skipText1 = ViewBindings.findChildViewById<TextView>(rootView, R.id.tv_skip)
                ?: return@run
            missingId = R.id.verifyPurchaseProgressBar
            val verifyPurchaseProgressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.verifyPurchaseProgressBar)
                ?: return@run
            missingId = R.id.view_pager
            val viewPager1 = ViewBindings.findChildViewById<ViewPager2>(rootView, R.id.view_pager)
                ?: return@run
            missingId = R.id.view_pager_title
            val viewPagerTitle1 = ViewBindings.findChildViewById<ViewPager2>(rootView, R.id.view_pager_title)
                ?: return@run

            // Casting the root to ConstraintLayout throws ClassCastException if the layout's root
            // is another type.
            binding = ScreenBinding(rootView as ConstraintLayout, divider1, loadingProgressBar, recyclerView1, tabLayout1, toolbar1, offerIncludeText1, skipText1, verifyPurchaseProgressBar, viewPager1, viewPagerTitle1)

            isTablet = DeviceUtils.isTablet(requireActivity())

            return binding.rootView
        }
        // Reached only when some lookup returned null and left run early; a complete binding
        // returns from inside run.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    /**
     * offerOpenCount goes up on every call, including repeated setups of the same view.
     */
    fun setupOfferContent() {
        onboardViewModel.offerOpenCount++

        // Initialize subscription state
        RegistrationAnalytics.subscriptionState = WallData(RetryMode.SOFT, DisplayMode.ONBOARDING, AuthFlow.PAY, onboardViewModel.currentUrl)

        // Register the offered products for tracking and the SKU caches
        CacheRegistry.items.clear()
        // The caches are cleared first so only the current offers remain. itemsByKey maps each
        // productId to its position in googleOffers. With a duplicate productId, items holds it
        // twice while the maps keep the later offer and index.
        CacheRegistry.itemsById.clear()
        CacheRegistry.itemsByKey.clear()
        var index = 0
        offerParameters.googleOffers?.let { offers ->
            for (offer in offers) {
                // sessionMap is not cleared here, so track ids from earlier calls stay alongside
                // the current ones.
                RegistrationAnalytics.sessionMap[offer.productId] = offer.offerTrackId
                CacheRegistry.items.add(offer.productId)
                CacheRegistry.itemsById[offer.productId] = offer
                // For offers [a, b, a], items ends as [a, b, a], itemsByKey holds a→2 and b→1, and
                // index ends at 3.
                CacheRegistry.itemsByKey[offer.productId] = index
                index++
            }
        }

        binding.loadingIndicator.visibility = View.VISIBLE
        val text = getString(R.string.restore_app_purchase_content)
        var start = 0
        val restore_purchase = getString(R.string.restore_purchase)
        val text2SpannableString = SpannableString(text)
        // Only the first occurrence of the restore phrase gets the spans. The phrase must appear
        // in the full string, because indexOf returns -1 otherwise and setSpan rejects a negative
        // start.
        start = text.indexOf(restore_purchase, start)
        run {
            text2SpannableString.setSpan(
            LinkSpan(this@OnboardOfferFragment, 2),
            start,
            start + restore_purchase.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val restore_title_color = resources.getColor(R.color.color_accent_3)
            text2SpannableString.setSpan(
            ForegroundColorSpan(restore_title_color),
            start,
            start + restore_purchase.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        binding.titleText.viewTreeObserver.addOnGlobalLayoutListener(
            LayoutListener(
                this@OnboardOfferFragment,
                0
            )
        )

        // Both adapters share the same event tracker and a Glide request manager tied to this
        // fragment's lifecycle.
        adapterContent = OfferAdapter(this, getEventTracker(), Glide.with(this))
        adapterOffer = OfferAdapter(this, getEventTracker(), Glide.with(this))

        (binding.recyclerView as RecyclerView).adapter = adapterOffer
        (binding.recyclerView as RecyclerView).itemAnimator = null
        binding.subtitleText.setOnClickListener(ClickRouter(this, 28))

        // Show a back button when the back stack holds more than one entry and the view model flag is not set
        val hasMultiOfferInStack = parentFragmentManager.backStackEntryCount > 1
        // Example: with a back stack count of 2 and offerShown false, the toolbar gets the back
        // arrow. With a count of 1, no icon or click handler is set.
        if (!onboardViewModel.offerShown && hasMultiOfferInStack) {
            (binding.toolbar as Toolbar).setNavigationIcon(R.drawable.ic_arrow_back_apple)
            (binding.toolbar as Toolbar).setNavigationOnClickListener(ClickHandler(this, 8))
        }

        // The isAdded guard keeps requireActivity from throwing when the fragment is not attached.
        if (isAdded) {
            WindowModes.setMode(requireActivity(), true)
        }

        // These are aliases, not copies: adding to them fills the headerItems and reviewItems
        // fields.
        val tmp_reviews = reviewItems
        val tmp_header = headerItems
        tmp_header.clear();
        if (! TextUtils.isEmpty(offerParameters.titleText)) {
            tmp_header.add(OfferSubscriptionItem(10, offerParameters.titleText))
        }
        if (! TextUtils.isEmpty(offerParameters.titleSubText)) {
            tmp_header.add(OfferSubscriptionItem(12, offerParameters.titleSubText))
        }

        // add image
        if (offerParameters.images != null) {
            if (offerParameters.images.size > 0) {
                // Only the first image's title is checked. Three images with an empty first title
                // give one header item of type 23 holding all the images. One image gives type 21
                // with that image's URL.
                if (offerParameters.images.size == 1 || TextUtils.isEmpty(offerParameters.images[0].title)) {
                    // a single image, or images without titles: no carousel
                    binding.pagerView.visibility = View.GONE
                    binding.footerView.visibility = View.GONE
                    (binding.tabsOrToolbar as View).visibility = View.GONE
                    if (offerParameters.images.size == 1) {
                        tmp_header.add(OfferSubscriptionItem(offerParameters.images[0].url, 21, offerParameters.images))
                    } else {
                        tmp_header.add(OfferSubscriptionItem(null, 23, offerParameters.images))
                    }
                } else {
                    // The footer pager follows along: user input is off and it uses a custom page
                    // transformer. The title pager below is the one the user swipes, and its
                    // callback is registered on it.
                    val slideAdapter = OfferSlideFragmentAdapter(requireActivity(), offerParameters.images)
                    (binding.footerView as ViewPager2).offscreenPageLimit = 2
                    (binding.footerView as ViewPager2).adapter = slideAdapter
                    (binding.footerView as ViewPager2).isUserInputEnabled = false
                    (binding.footerView as ViewPager2).setPageTransformer(ApkLibraries(15))

                    val titleAdapter = OfferSlideAdapter(requireActivity(), offerParameters.images)
                    (binding.pagerView as ViewPager2).offscreenPageLimit = 2
                    (binding.pagerView as ViewPager2).adapter = titleAdapter
                    (binding.pagerView as ViewPager2).registerOnPageChangeCallback(PagerScrollListener(this))

                    // auto-advance the carousel
                    val timer = Timer()
                    // The first tick comes after 3000 ms, then one every 1400 ms, on the Timer's
                    // own background thread. The task gets the image count so it can wrap around.
                    timer.schedule(DelayedUiTask(this@OnboardOfferFragment, offerParameters.images.size), 3000, 1400)
                    carouselTimer = timer

                    // The tab configuration callback does nothing, so the mediator only creates
                    // one untitled tab per page as an indicator.
                    TabLayoutMediator(binding.tabsOrToolbar as TabLayout, binding.pagerView as ViewPager2, { _, _ -> }).attach()
                }
            } else {
                // In the no-image branches only the title pager and the tabs are hidden; the
                // footer pager is left as it is.
                binding.pagerView.visibility = View.GONE
                (binding.tabsOrToolbar as View).visibility = View.GONE
            }
        } else {
            binding.pagerView.visibility = View.GONE
            (binding.tabsOrToolbar as View).visibility = View.GONE
        }

        //  add paragraph
        if (offerParameters.paragraphs != null) {
            if (offerParameters.paragraphs.size > 0) {
                for (paragraph in offerParameters.paragraphs) {
                    // Paragraphs with empty or null text are skipped; each other paragraph becomes
                    // one type-38 item.
                    if (!TextUtils.isEmpty(paragraph.text)) {
                        tmp_header.add(OfferSubscriptionItem(38, paragraph.text, null, null))
                    }
                }
            }
        }

        // add benefits
        if (offerParameters.benefits != null) {
            if (offerParameters.benefits.size > 0) {
                // The benefits title is added only when there is at least one benefit. Each
                // benefit is added even if its text is empty.
                if (! TextUtils.isEmpty(offerParameters.benefitsTitle)) {
                    tmp_header.add(OfferSubscriptionItem(37, offerParameters.benefitsTitle))
                }
                for (item in offerParameters.benefits) {
                    tmp_header.add(OfferSubscriptionItem(32, item.text))
                }
            }
        }

        contentItems = ArrayList()
        // The divider (type 65) follows the header only when the header has items. For example, a
        // title plus one benefit gives three content items: two header rows and the divider.
        if (tmp_header.size > 0) {
            Log.e("OnboardOfferFragment", "has one , add divider")
            contentItems.addAll(tmp_header)
            contentItems.add(OfferSubscriptionItem(65))
        }

        // add markdown
        if (offerParameters.markdown != null) {
            Log.e("OnboardOfferFragment", "load markdown view: ${offerParameters.markdown.url}")
            contentItems.add(OfferSubscriptionItem(80, offerParameters.markdown))
        }
        // add web page
        if (offerParameters.webView != null) {
            Log.e("OnboardOfferFragment", "load web view: ${offerParameters.webView.url}")
            contentItems.add(OfferSubscriptionItem(82, offerParameters.webView))
        }

        // add reviews
        if (offerParameters.reviewInfo?.reviews != null) {
            // The title row (type 39) also carries the review count and score. Each review then
            // becomes one author-and-text item.
            if (offerParameters.reviewInfo?.reviews!!.size > 0) {
                tmp_reviews.clear();
                if (! TextUtils.isEmpty(offerParameters.reviewInfo?.title)) {
                    tmp_reviews.add(OfferSubscriptionItem(39, offerParameters.reviewInfo?.title,
                        offerParameters.reviewInfo?.count, offerParameters.reviewInfo?.score))
                }
                for (item in offerParameters.reviewInfo?.reviews!!) {
                    tmp_reviews.add(OfferSubscriptionItem(item.author, item.text))
                }

                contentItems.addAll(limitPreviewItems(tmp_reviews, isContentReady))
            }
        }

        // toList() submits a separate snapshot, so later changes to contentItems do not change the
        // list already handed to the adapter.
        adapterContent.submitList(contentItems.toList())

        offerItems = ArrayList()
        // A pinned user gets the type-69 row; everyone else, including a null userState, gets type
        // 66.
        if (userState?.isPinned == true) {
            offerItems.add(OfferSubscriptionItem(69))
        } else {
            offerItems.add(OfferSubscriptionItem(66))
        }
        // TextUtils.isEmpty is true for both null and "", so both become an empty string here.
        offerItems.add(OfferSubscriptionItem(72, if (TextUtils.isEmpty(offerParameters.cancelText)) "" else offerParameters.cancelText))

        adapterOffer.submitList(offerItems.toList())

        // Fragment-scoped with factory argument 3. Later calls with the same owner return the same
        // instance.
        billingViewModel = ViewModelProvider(this, AppViewModelFactory(3))[BillingViewModel::class.java]
        // Loads details for the items list filled at the top of this method. If googleOffers was
        // null, that list is empty.
        billingViewModel.queryProducts(ArrayList(CacheRegistry.items.filterIsInstance<String>()), Dispatchers.IO)

        val observerEventCallback = billingViewModel.skusWithProductDetails
        // All of these observers are bound to the view lifecycle, so they stop when the view is
        // destroyed.
        observerEventCallback.observe(viewLifecycleOwner, FunctionObserver(11, OnboardOfferObserver(this, 2)))

        val observerCallback = billingClientLifecycle.purchaseResponseCode
        observerCallback.observe(viewLifecycleOwner, FunctionObserver(11, OnboardOfferObserver(this, 3)))

        val observerClosePurchaseFlow = billingViewModel.singleEvent
        observerClosePurchaseFlow.observe(viewLifecycleOwner, FunctionObserver(11, OnboardOfferObserver(this, 4)))

        billingViewModel.activeSubscriptions.observe(viewLifecycleOwner, SubscriptionObserver(this, 0))

        val eventSubscriptionReady = subscriptionViewModel.fetchSignal
        eventSubscriptionReady.observe(viewLifecycleOwner, FunctionObserver(11, OnboardOfferObserver(this, 5)))
        val eventChangeSubscription = subscriptionViewModel.selectedSubLive
        eventChangeSubscription.observe(viewLifecycleOwner, FunctionObserver(11, OnboardOfferObserver(this, 6)))
    }

    fun getEventTracker(): EventTracker = myEvent

    /**
     * Tracks the click, records the chosen product, starts the purchase flow, then logs two
     * events. If no offer matches the product id, selectedProduct keeps its previous value.
     */
    override fun onOfferSelected(productDetails: ProductDetails, platformSkuId: String?, tierType: String?, elementType: String) {
        onboardViewModel.trackElementClick(elementType, buildTrackingContext())
        selectedProductId = productDetails.productId
        selectedProductDetails = productDetails

        if (offerParameters.googleOffers != null) {
            for (offer in offerParameters.googleOffers!!) {
                if (selectedProductId == offer.productId) {
                    selectedProduct = offer
                }
            }
        }
        // activity is nullable here, so the purchase call may receive null when the fragment is
        // detached.
        billingViewModel.buySubscription(activity, productDetails, platformSkuId, tierType, buildTrackingContext(), null)

        val productType = selectedProductDetails?.let { SubscriptionPeriods.basePeriodOf(it) }
        // Example: an offer with no eventClick gives "", so the name is derived from the product's
        // base period through subscriptionEventName(productType, true, false).
        var eventName = selectedProduct?.eventClick ?: ""
        if (eventName.isEmpty()) {
            eventName = SubscriptionEventNames.subscriptionEventName(productType, true, false)
        }
        getEventTracker().logEvent(eventName)
        getEventTracker().logEvent("on_board_p1_subscription")
    }

    /**
     * Uses the parent's default config when the parent implements ResettableConfig; otherwise a
     * new default attributes object.
     */
    fun buildTrackingContext(): PageTrackingAttributes {
        return (parentFragment as? ResettableConfig)?.defaultConfig() ?: PageTrackingAttributes()
    }

    /**
     * Rebuilds the content with every review. Unlike setupOfferContent, the divider is added even
     * when headerItems is empty, and the markdown and web view items are not added back.
     */
    override fun onSkip() {
        contentItems = ArrayList()
        contentItems.addAll(headerItems)
        contentItems.add(OfferSubscriptionItem(65))
        isContentReady = true
        contentItems.addAll(limitPreviewItems(reviewItems, isContentReady))

        adapterContent.submitList(contentItems.toList())
    }

    /**
     * A null purchase list does nothing and an empty list shows the no-purchases toast. A
     * non-empty list is sent and confirmed only when selectedPlan is set.
     */
    override fun onRestore() {
        onboardViewModel.trackElementClick("RestorePurchase", buildTrackingContext())
        val purchaseList = billingClientLifecycle.purchases.value
        if (purchaseList != null) {
            if (purchaseList.isEmpty()) {
                Toast.makeText(activity, R.string.subs_no_android_purchases, Toast.LENGTH_LONG).show()
            } else {
                if (selectedPlan != null) {
                    PurchaseRepository.getInstance().sendPurchasesTracked(purchaseList, buildTrackingContext())
                    Toast.makeText(activity, R.string.offer_purchase_restored, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onDismiss() {
        onboardViewModel.trackElementClick("Skip", buildTrackingContext())
        // Tracking happens before the skip action is handed to the view model.
        onboardViewModel.handleAction(SkipAction.INSTANCE)
    }

    override fun onClose() {}

    /**
     * A pinned user only sees a toast; everyone else is moved to the login screen with no extra
     * arguments.
     */
    override fun onRetry() {
        onboardViewModel.trackElementClick("Login", buildTrackingContext())
        if (userState?.isPinned == true) {
            Toast.makeText(
                activity,
                R.string.account_already_login_tips,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            onboardViewModel.updateScreen(OnboardScreen.LOGIN, null, null)
        }
    }

    override fun onPurchaseComplete(duration: Long, title: String) {
        // The purchased duration and title are passed on to the settings screen.
        onboardViewModel.updateScreen(OnboardScreen.SETTING_SCREEN, duration, title)
    }

    override fun onResume() {
        super.onResume()
        // The window mode is set again on each resume. The isAdded guard keeps requireActivity
        // from throwing.
        if (isAdded) {
            WindowModes.setMode(requireActivity(), true)
        }
    }

    override fun onDestroyView() {
        // Cancelling stops any further carousel ticks once the view is gone. A tick already
        // running is not interrupted.
        carouselTimer?.cancel()
        super.onDestroyView()
    }

    companion object {
        // Keeps only the first four items unless the list is expanded, then appends item type 42
        @JvmStatic
        fun limitPreviewItems(list: ArrayList<OfferSubscriptionItem>, isContentReady: Boolean): ArrayList<OfferSubscriptionItem> {
            val tmp_list: ArrayList<OfferSubscriptionItem> = ArrayList()
            if (isContentReady || list.size <= 4) {
                tmp_list.addAll(list)
            } else {
                var count = 0
                for (item in list) {
                    tmp_list.add(item)
                    count ++
                    if (count > 3) {
                        break
                    }
                }

                tmp_list.add(OfferSubscriptionItem(42))
            }
            return tmp_list
        }
    }
}
