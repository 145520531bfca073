/*
 * Shows a subscription offer screen built from an offer description. The offer description arrives
 * as JSON in the fragment arguments. The fragment drives purchase, restore and navigation actions
 * from that screen. onViewCreated decodes the offer and registers each Google product id. It then
 * starts a product query and observes billing, purchase and restore LiveData tied to the view
 * lifecycle. Next it builds the content list from header rows, optional markdown and web rows, a
 * review section shortened by limitList and a closing row. The OfferActionListener callbacks
 * answer taps: selecting an offer launches a purchase, skip rebuilds the list with every review,
 * and close shows a sign-up dialog.
 */
package app.offer

import app.bridge2.TrackerCallback
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.AppViewModelFactory
import androidx.recyclerview.widget.RecyclerView
import app.analytics.PageTrackingAttributes
import app.analytics.RegistrationAnalytics
import app.analytics.ResettableConfig
import app.background.AppPreferences
import app.background.SubscriptionEventNames
import com.lorlevex.news.billing.BillingClientLifecycle
import app.billing.BillingViewModel
import app.billing.CounterState
import app.billing.PurchaseRepository
import app.billing.SubscriptionViewModel
import app.callbacks.ActionLambda
import app.container.AppContainer
import util.DeviceUtils
import devoptions.BackPressedCallback
import app.alertdialog.AlertDialogBuilder
import app.dispatch2.EventTracker
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.ui.ClickHandler
import app.model.ArticleState
import onboard.SubscriptionObserver
import app.podcast.FunctionObserverAdapter
import app.region.RegionViewModel
import app.repository.AccountManager
import util.Logger2
import app.billing.SubscriptionPeriods
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lorlevex.news.R
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.Dispatchers
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.pipa.json.RawProduct

class OfferSubscriptionFragment : Fragment(), OfferActionListener {

    /**
     * Adapter for the main scrolling list; it is rebuilt from contentItems in onViewCreated and
     * onSkip.
     */
    private lateinit var adapterContent: OfferAdapter
    internal lateinit var adapterOffer: OfferAdapter
    lateinit var myEvent: EventTracker
    var offerListener: TrackerCallback? = null
    /**
     * Decoded from the "offer_parameter" argument in onViewCreated; that method requires the
     * arguments bundle to be present, because every later step reads this field.
     */
    internal lateinit var offerParameter: RawOfferParameters
    internal lateinit var currentAccount: ArticleState
    /**
     * When the arguments lack these keys, extraFlag is false, postType is 0 and articleId is null.
     */
    internal var extraFlag = false
    internal var postType = 0
    internal var articleId: String? = null
    lateinit var accountManager: AccountManager
    lateinit var billingClientLifecycle: BillingClientLifecycle
    internal lateinit var billingViewModel: BillingViewModel
    private lateinit var subscriptionViewModel: SubscriptionViewModel
    lateinit var billingRepository: AppPreferences
    /**
     * These three are set by onOfferSelected; if no Google offer matches the chosen id,
     * selectedProduct keeps its earlier value.
     */
    internal var productId: String? = null
    internal var productDetails: ProductDetails? = null
    internal var selectedProduct : RawProduct? = null
    internal var isTabletLayout : Boolean = false
    /**
     * Filled together from googleOffers. A duplicate product id appears twice in productIds, while
     * both maps keep the later entry and its index.
     */
    private val productIds: ArrayList<String> = ArrayList()
    internal val productMap: MutableMap<String, RawProduct> = HashMap()
    internal val productIndexMap = HashMap<String, Int>()
    /**
     * Only one sign-up dialog is kept: showSignupDialog dismisses the old one before replacing it,
     * and onDestroy dismisses whatever is still showing.
     */
    private var dialog : AlertDialog? = null
    internal var isReady : Boolean = false
    internal var pendingItems: ArrayList<OfferSubscriptionItem> = ArrayList()
    private var contentItems: ArrayList<OfferSubscriptionItem> = ArrayList()
    /**
     * Starts false and becomes true in onSkip; limitList reads it to decide whether reviews are
     * cut. It is a fragment field, so a recreated view keeps the expanded state.
     */
    private var isExpanded : Boolean = false
    /**
     * Kept as fields so onSkip can rebuild the list without parsing the offer again.
     */
    private val headerItems: ArrayList<OfferSubscriptionItem> = ArrayList()
    private val reviewItems: ArrayList<OfferSubscriptionItem> = ArrayList()
    /**
     * Holds the latest regionState value; onRestore only sends and confirms restored purchases
     * while this is non-null.
     */
    internal var pendingRestoreId: String? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation or a window resize can change the tablet check, so it is recomputed here as
        // well as in onViewCreated.
        isTabletLayout = DeviceUtils.isTablet(requireActivity())
    }

    fun getBillingParams() : PageTrackingAttributes {
        // Returns the host's default config when the activity implements ResettableConfig, and a
        // fresh empty PageTrackingAttributes otherwise. Purchases and restores both use it.
        return (activity as? ResettableConfig)?.defaultConfig() ?: PageTrackingAttributes()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is registered as the lifecycle owner, so the dispatcher drops this callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressedCallback(this, 7))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offer_subscription, container, false)
    }

    override fun onDestroy() {
        // The dialog is closed before destruction so its window does not outlive the fragment.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isTabletLayout = DeviceUtils.isTablet(requireActivity())

        val topAppBar = view.findViewById<Toolbar>(R.id.toolbar)

        topAppBar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        topAppBar.setNavigationOnClickListener(ClickHandler(this, 28))

        // obtain the region ViewModel from this fragment's store
        val regionStore = viewModelStore
        val regionFactory = defaultViewModelProviderFactory
        val regionExtras = defaultViewModelCreationExtras
        val regionProvider = ViewModelProvider(regionStore, regionFactory, regionExtras)
        val regionClass = RegionViewModel::class
        val regionClassName = regionClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // This key matches the one ViewModelProvider.get(Class) builds, so any by-class lookup in
        // this fragment's store gets the same instance.
        val regionViewModel = regionProvider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$regionClassName", regionClass.java)
        // Each emission replaces pendingRestoreId, and a null emission clears it.
        regionViewModel.regionState.observe(viewLifecycleOwner, FunctionObserverAdapter(4) { pendingRestoreId = it as String? })

        // The dependencies must be assigned before the adapters are built, because the adapters
        // receive myEvent.
        val appContainer = AppContainer.appHelper.getInstance()
        accountManager = appContainer.profileManager
        billingClientLifecycle = appContainer.billingClientLifecycle
        billingRepository = appContainer.sharedPrefs
        myEvent = appContainer.appDataStore

        // Read once; isPinned later picks the header rows and the target screen in onRetry. It is
        // not refreshed while the view lives.
        currentAccount = accountManager.currentAccount
        val rvContent = view.findViewById<RecyclerView>(R.id.recycler_view)
        adapterContent = OfferAdapter(this, myEvent, Glide.with(this))
        rvContent.setAdapter(adapterContent)
        // No item animator, so resubmitting the whole list does not animate each row.
        rvContent.setItemAnimator(null)
        val spaceHeight = (Logger2.dpToPx(150f)).toInt()
        rvContent.addItemDecoration(OfferItemDecoration(
            2 - spaceHeight,0
        ))

        val rvOffer = view.findViewById<RecyclerView>(R.id.recycler_view_offers)
        adapterOffer = OfferAdapter(this, myEvent, Glide.with(this))
        rvOffer.setAdapter(adapterOffer)
        rvOffer.setItemAnimator(null)

        val parser = Gson()
        val bundle = this.arguments
        if (bundle != null) {
            offerParameter = parser.fromJson(bundle.getString("offer_parameter", ""), RawOfferParameters::class.java)
            extraFlag = bundle.getBoolean("extra_bool")
            postType = bundle.getInt("extra_post_type", 0)
            articleId = bundle.getString("extra_article_id")

        }

        val loadingProgressBar = view.findViewById<ProgressBar>(R.id.loadingProgressBar)

        // onViewCreated runs again when the view is recreated while the fragment instance
        // survives, so stale ids are cleared first.
        productIds.clear()
        productMap.clear()
        productIndexMap.clear()

        // For offers [A, B] this gives productIds [A, B] and productIndexMap {A=0, B=1}, and it
        // stores each offerTrackId in RegistrationAnalytics.sessionMap keyed by product id.
        offerParameter.googleOffers?.forEachIndexed { index, offerItem ->
            RegistrationAnalytics.sessionMap[offerItem.productId] = offerItem.offerTrackId
            productIds.add(offerItem.productId)
            productMap[offerItem.productId] = offerItem
            productIndexMap[offerItem.productId] = index
        }

        // obtain the billing and subscription ViewModels with their own factories
        val billingFactory = AppViewModelFactory(3)
        val billingProvider = ViewModelProvider(viewModelStore, billingFactory, defaultViewModelCreationExtras)
        val billingClass = BillingViewModel::class
        val billingClassName = billingClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // Both ViewModels live in this fragment's store, so they survive a configuration change
        // but not the fragment's removal.
        billingViewModel = billingProvider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$billingClassName", billingClass.java)

        val subscriptionFactory = AppViewModelFactory(4)
        val subscriptionProvider = ViewModelProvider(viewModelStore, subscriptionFactory, defaultViewModelCreationExtras)
        val subscriptionClass = SubscriptionViewModel::class
        val subscriptionClassName = subscriptionClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        subscriptionViewModel = subscriptionProvider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$subscriptionClassName", subscriptionClass.java)

        billingClientLifecycle.purchaseResponseCode.observe(viewLifecycleOwner, FunctionObserverAdapter(4, OfferSubscriptionAction(this, 1)))

        // The progress bar is shown before the query starts and is handed to the
        // skusWithProductDetails observer below.
        loadingProgressBar.visibility = View.VISIBLE
        // Runs after the loop so the query sees every collected product id.
        billingViewModel.queryProducts(productIds, Dispatchers.IO)

        // `isEmpty() != false` holds for a null or empty list. For example, null benefits with an
        // empty image list take the resource defaults, while a single benefit skips them. Any
        // title and subtitle are replaced in that case.
        if (offerParameter.benefits?.isEmpty() != false && offerParameter.images?.isEmpty() != false) {
            offerParameter.titleText = getString(R.string.offer_title)
            offerParameter.titleSubText = getString(R.string.offer_subtitle)

            if (offerParameter.images == null) {
                offerParameter.images = ArrayList()
            }

            val imageUrls = resources.getStringArray(R.array.offer_slide_default)
            imageUrls.forEach {
                offerParameter.images.add(
                    RawOfferParameters.Image(it)
                )
            }
        }

        // Gives benefits a non-null list so the checks below need no null branch.
        if (offerParameter.benefits == null) {
            offerParameter.benefits = ArrayList()
        }

        billingViewModel.skusWithProductDetails.observe(viewLifecycleOwner,
            FunctionObserverAdapter(4, ActionLambda(19, loadingProgressBar, this)))

        billingViewModel.singleEvent.observe(viewLifecycleOwner, FunctionObserverAdapter(4, OfferSubscriptionAction(this, 2)))

        billingViewModel.activeSubscriptions.observe(viewLifecycleOwner, SubscriptionObserver(this, 6))

        subscriptionViewModel.fetchSignal.observe(viewLifecycleOwner, RestoreResultObserver(requireActivity(), 0))

        // initialize the content page views
        contentItems = ArrayList()
        headerItems.clear()
        // In the restore-at-top variant, an extra row is added first; the second call depends on
        // whether the account is pinned.
        if (offerParameter.isRestoreAppStoreTop()) {
            v_2.z(headerItems, 65)
            // check if the restore has been signed into account
            if (currentAccount.isPinned)
                v_2.z(headerItems, 69)
            else
                v_2.z(headerItems, 66)
        }

        // header slide
        if (!offerParameter.titleText.isNullOrEmpty()) {
            headerItems.add(OfferSubscriptionItem(10, offerParameter.titleText))
        }
        if (!offerParameter.titleSubText.isNullOrEmpty()) {
            headerItems.add(OfferSubscriptionItem(12, offerParameter.titleSubText))
        }
        // With exactly one image, slideType is 22 when a title or subtitle is present and 21 when
        // neither is. With null, zero or several images it is 23. Only 21 and 22 take the first
        // image URL as offerSlides, so slides[0] is never read unless size is 1.
        var slideType = 21
        var offerSlides: String? = null
        offerParameter.images.let { slides ->
            if (slides?.size == 1) {
                slideType = if (!offerParameter.titleText.isNullOrEmpty()) {
                    22
                } else {
                    if (!offerParameter.titleSubText.isNullOrEmpty()) {
                        22
                    } else {
                        21
                    }
                }
            } else {
                slideType = 23
            }

            if (slideType != 23) {
                offerSlides = slides[0].url
            }
        }

        headerItems.add(OfferSubscriptionItem(offerSlides, slideType, offerParameter.images))

        val paragraphs = offerParameter.paragraphs
        // Paragraphs whose text is null or empty add no row.
        if (paragraphs?.isNotEmpty() == true && paragraphs.size > 0) {
            paragraphs.forEach {
                if (!it.text.isNullOrEmpty()) {
                    headerItems.add(OfferSubscriptionItem(38, it.text, null, null))
                }
            }
        }

        // for benefits
        val benefits = offerParameter.benefits
        // The benefits title row only appears when there is at least one benefit.
        if (benefits?.isNotEmpty() == true && benefits.size > 0) {
            if (!offerParameter.benefitsTitle.isNullOrEmpty()) {
                headerItems.add(OfferSubscriptionItem(37, offerParameter.benefitsTitle))
            }
            benefits.forEach {
                headerItems.add(OfferSubscriptionItem(32, it.text))
            }
        }
        // This must follow the header build and precede the reviews, because contentItems is
        // ordered header, markdown, web, reviews, closing row.
        addLeadingRows()
        // for review reviewInfo
        reviewItems.clear()
        // A summary row with title, count and score comes first, then one row per review. The
        // whole section is skipped when the reviews list is empty.
        offerParameter.reviewInfo?.let {
            if (it.reviews.size > 0) {
                reviewItems.add(OfferSubscriptionItem(39, it.title, it.count, it.score))
                it.reviews.forEach { review ->
                    reviewItems.add(OfferSubscriptionItem(review.author, review.text))
                }
                contentItems.addAll(limitList(reviewItems, isExpanded))
            }
        }

        addClosingRow()

        // A copy is submitted, so later rebuilding of contentItems never changes the list the
        // adapter already holds.
        adapterContent.submitList(contentItems.toList())

        // set the resubscribe text
        val state = billingViewModel.skusWithProductDetails.value as CounterState?
        if (state?.isZero() == true) {
            val resubscribe = ArrayList<OfferSubscriptionItem>()
            // An empty or missing cancel text leaves adapterOffer untouched.
            if (!offerParameter.cancelText.isNullOrEmpty()) {
                resubscribe.add(OfferSubscriptionItem(33, offerParameter.cancelText))
                adapterOffer.submitList(resubscribe.toList())
            }
        }
    }

    /** The rows above the reviews: the header rows, then the markdown and the web blocks. */
    private fun addLeadingRows() {
        // onViewCreated and onSkip both call this. It relies on headerItems still holding the rows
        // built in onViewCreated and never rebuilds them.
        if (headerItems.size > 0) {
            contentItems.addAll(headerItems)
            v_2.z(contentItems, 65)
        }

        offerParameter.markdown?.let {
            contentItems.add(OfferSubscriptionItem(80, it))
        }

        offerParameter.webView?.let {
            contentItems.add(OfferSubscriptionItem(82, it))
        }
    }

    private fun addClosingRow() {
        // The closing row mirrors the header choice made from isRestoreAppStoreTop.
        if (!offerParameter.isRestoreAppStoreTop())
            v_2.z(contentItems, 64)
        else
            v_2.z(contentItems, 67)
    }

    fun showSignupDialog() {
        // Any earlier dialog is dismissed, so only one stays on screen.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        val builder = AlertDialogBuilder(requireContext())
        val params = builder.params
        params.title = builder.context.getText(R.string.offer_reward_title_subscribe)
        params.message = builder.context.getText(R.string.offer_reward_signup_2_receive)
        val configured = builder
            .setPositiveListener(OfferDialogClickListener(this, 0))
            .setNegativeButton(OfferDialogClickListener(this, 1))
        // The dialog cannot be cancelled, so it closes only through the positive or negative
        // listener.
        configured.params.cancelable = false
        dialog = configured.create()
        dialog?.show()
    }

    override fun onRetry() {
        val hostActivity = requireActivity()
        (hostActivity as? HomeActivity)?.supportFragmentManager?.popBackStack("OfferSubscriptionFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)

        if (currentAccount.isPinned) {
            (hostActivity as? HomeActivity)?.openNewsletterManagement()
        } else {
            (hostActivity as? HomeActivity)?.openLogin()
        }
    }

    override fun onRestore() {
        // If purchases has no value yet, nothing happens. An empty list shows a no-purchases
        // toast. A non-empty list is sent and confirmed only while pendingRestoreId is set;
        // otherwise it is ignored silently.
        billingClientLifecycle.purchases.value?.let {
            if (it.isEmpty()) {
                Toast.makeText(requireContext(), R.string.subs_no_android_purchases, Toast.LENGTH_LONG).show()
            } else if (pendingRestoreId != null) {
                PurchaseRepository.getInstance().sendPurchasesTracked(it, getBillingParams())
                Toast.makeText(requireContext(), R.string.offer_purchase_restored, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onOfferSelected(productDetails: ProductDetails, offerId: String?, basePlanId: String?, elementType: String) {
        this.productId = productDetails.productId
        this.productDetails = productDetails
        // The purchase flow starts before the matching offer is looked up. For offers with the
        // same product id, the last one wins.
        billingViewModel.buySubscription(requireActivity(), productDetails, offerId, basePlanId, getBillingParams(), null)

        offerParameter.googleOffers?.forEach { offerItem ->
            if (productId == offerItem.productId) {
                selectedProduct = offerItem
            }
        }

        val loc = this.productDetails?.let { SubscriptionPeriods.basePeriodOf(it) }
        // A missing or empty eventPurchase falls back to an event name built from the product's
        // base period. Any other value is tracked exactly as given.
        val index = selectedProduct?.eventPurchase ?: ""
        if (index.isEmpty()) {
            myEvent.trackEvent(SubscriptionEventNames.subscriptionEventName(loc, true, false))
        } else {
            myEvent.trackEvent(index)
        }
    }

    override fun onClose() {
        // Closing the offer shows the sign-up prompt instead of leaving directly.
        showSignupDialog()
    }

    override fun onSkip() {
        // display all reviews
        contentItems = ArrayList()
        addLeadingRows()
        isExpanded = true
        val reviews = limitList(reviewItems, isExpanded)
        contentItems.addAll(reviews)
        addClosingRow()

        adapterContent.submitList(contentItems.toList())
    }

    override fun onPurchaseComplete(articleId: Long, title: String) {
        (requireActivity() as? HomeActivity)?.apply {
            openSettingPage(title, articleId)
        }
    }

    companion object {
        fun limitList(items: ArrayList<OfferSubscriptionItem>, expand: Boolean) : ArrayList<OfferSubscriptionItem> {
            val retItems = ArrayList<OfferSubscriptionItem>()
            // With six rows and expand false, the loop copies rows 0 to 3 and breaks once index
            // reaches 4; the result is then passed to v_2.z with 42. With four rows or fewer, or
            // with expand true, every row is copied. A new list is always returned, and items
            // itself is never modified.
            if (!expand && items.size > 4) {
                var index = 0
                for (it in items) {
                    retItems.add(it)
                    index++
                    if (index > 3) {
                        break
                    }
                }

                v_2.z(retItems, 42)
            } else {
                retItems.addAll(items)
            }

            return retItems
        }
    }
}
