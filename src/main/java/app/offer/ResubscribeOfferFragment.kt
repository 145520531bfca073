/*
 * Shows a resubscribe offer screen as two lists: header rows with a title, a paragraph and
 * benefits, and offer rows with product cards and surrounding text. onViewCreated parses the offer
 * JSON from the arguments into RawProduct metadata (productIds, productsById, productPositions)
 * and takes its services from AppContainer. With no parsed products it builds text-only rows for
 * the two known category names. Otherwise it obtains the billing and promo ViewModels, queries
 * purchases and product details, and registers observers for the results. Picking an offer starts
 * the purchase through BillingViewModel and logs a click event, while close, skip, restore and
 * purchase-complete route to HomeActivity or show a toast.
 */
package app.offer

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.AppViewModelFactory
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.pipa.json.RawProduct
import com.lorlevex.news.server.json.subs.PlaySubscriptionPromoOfferResponse
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.background.AppPreferences
import app.background.SubscriptionEventNames
import com.lorlevex.news.billing.BillingClientLifecycle
import app.billing.BillingViewModel
import app.billing.SubscriptionViewModel
import app.container.AppContainer
import util.DeviceUtils
import app.dispatch2.EventTracker
import util.Logger2
import app.model.ArticleState
import devoptions.BackPressedCallback
import app.billing.SubscriptionPeriods
import kotlinx.coroutines.Dispatchers
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.android.billingclient.api.ProductDetails
import app.repository.AccountManager
import onboard.SubscriptionObserver
import app.ui.CallbackObserver
import app.ui.ClickHandler

class ResubscribeOfferFragment : Fragment(), OfferActionListener {

    /**
     * Replaced in onViewCreated only when the JSON holds at least one product; onOfferSelected
     * reads it with !!, so a selection expects products to have been parsed.
     */
    var offerParameters: RawOfferParameters? = null

    /**
     * Read from the extra_bool argument and passed as the third argument when click event names
     * are derived.
     */
    var extraBool = false
    var selectedProductId: String? = null

    /**
     * Set on every selection; its base period decides the derived click event name.
     */
    var selectedOffer: ProductDetails? = null
    /**
     * The googleOffers entry whose id matches the last selection; when no entry matches, it keeps
     * its earlier value.
     */
    var selectedProduct: RawProduct? = null

    var billingViewModel: BillingViewModel? = null

    var promoViewModel: SubscriptionViewModel? = null
    /**
     * Holds the shared BillingClientLifecycle: its purchases LiveData drives onRestore, and the
     * row builders ask it for intro-offer eligibility.
     */
    var purchaseViewModel: BillingClientLifecycle? = null

    /**
     * Drives recycler_view, which shows the header rows built from templateRows.
     */
    var adapter: OfferAdapter? = null
    /**
     * Drives recycler_view_offers with the product rows; onDestroy sets it to null.
     */
    var offersAdapter: OfferAdapter? = null

    var productRepository: AccountManager? = null
    var account: ArticleState? = null

    var isTablet: Boolean = false
    var analyticsTracker: EventTracker? = null
    /**
     * Assigned only when the fragment has arguments, so reading it without them throws.
     */
    lateinit var productCatalog: AppPreferences

    var categoryName: String? = null

    /**
     * These three are filled together from the JSON in server order. productPositions maps each id
     * to its index (the second product gets 1), and the row builders use that index as the row
     * position.
     */
    val productIds = ArrayList<String>()
    val productsById = HashMap<String, RawProduct>()
    val productPositions = HashMap<String, Int>()
    /**
     * Both builders replace listRows and offerListRows with new lists, so lists handed to an
     * adapter earlier are not changed later; templateRows is instead cleared and reused.
     */
    var listRows: ArrayList<OfferSubscriptionItem> = ArrayList()
    val templateRows = ArrayList<OfferSubscriptionItem>()
    var offerListRows = ArrayList<OfferSubscriptionItem>()

    /**
     * Records the selection, starts the purchase and logs a click event. If several googleOffers
     * entries share the id, the last one wins.
     */
    override fun onOfferSelected(productDetails: ProductDetails, offerToken: String?, oldPurchaseToken: String?, label: String?) {
        selectedProductId = productDetails.productId
        selectedOffer = productDetails

        offerParameters!!.googleOffers?.forEach { product ->
            if (selectedProductId!! == product.productId) {
                selectedProduct = product
            }
        }

        val currentActivity = activity
        val configActivity = activity
        val defaultAttributes = PageTrackingAttributes()
        // If the activity implements ResettableConfig, its defaultConfig is passed; otherwise a
        // fresh PageTrackingAttributes is used.
        billingViewModel!!.buySubscription(
            currentActivity,
            productDetails,
            offerToken,
            oldPurchaseToken,
            if (configActivity is ResettableConfig) configActivity.defaultConfig() else defaultAttributes,
            null
        )

        val category = SubscriptionPeriods.basePeriodOf(selectedOffer)
        // A non-empty eventClick on the matched product wins. Otherwise, and also with no matched
        // product, the name is derived with true as the click flag.
        val eventName = selectedProduct?.let { prod ->
            if (!TextUtils.isEmpty(prod.eventClick)) prod.eventClick
            else SubscriptionEventNames.subscriptionEventName(category, true, extraBool)
        } ?: SubscriptionEventNames.subscriptionEventName(category, true, extraBool)

        analyticsTracker!!.logEvent(eventName)
    }

    /**
     * Only an unpinned account inside a HomeActivity opens sign-up; a pinned or missing account
     * does nothing.
     */
    override fun onClose() {
        val currentAccount = account
        if (currentAccount != null && !currentAccount.isPinned) {
            val activity = activity
            if (activity is HomeActivity) {
                activity.openSignUp(null)
            }
        }
    }

    /**
     * A pinned account goes back through the activity's dispatcher. Every other case, including no
     * account, opens login when hosted by HomeActivity.
     */
    override fun onSkip() {
        val currentAccount = account
        if (currentAccount != null && currentAccount.isPinned) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        } else {
            val activity = activity
            if (activity is HomeActivity) {
                activity.openLogin()
            }
        }
    }

    override fun onRetry() {
        // No action
    }

    /**
     * The toast appears only when the purchases value is a known empty list; a null value shows
     * nothing.
     */
    override fun onRestore() {
        val purchases = purchaseViewModel!!.purchases.value as List<*>?
        if (purchases != null && purchases.isEmpty()) {
            Toast.makeText(
                activity, R.string.subs_no_android_purchases, Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Opens the settings page for the given id and page, but only when the host is a HomeActivity.
     */
    override fun onPurchaseComplete(id: Long, page: String?) {
        val activity = requireActivity()
        if (activity is HomeActivity) {
            activity.openSettingPage(page, id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added with this fragment as the lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressedCallback(this, 5))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_resubscribe_offer, container, false)
    }

    /**
     * skusWithProductDetails is observed with the activity as owner, so that observer would
     * outlive the fragment; this call removes every observer tied to the activity on that
     * LiveData.
     */
    override fun onDestroy() {
        super.onDestroy()
        offersAdapter = null
        val viewModel = billingViewModel
        if (viewModel != null) {
            viewModel.skusWithProductDetails.removeObservers(requireActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        toolbar.setNavigationOnClickListener(ClickHandler(this, 27))

        // Stored for later use; the row builders here do not read it.
        isTablet = DeviceUtils.isTablet(requireActivity())

        val arguments = arguments
        if (arguments != null) {
            extraBool = arguments.getBoolean("extra_bool", false)

            val gson = Gson()
            // A missing extra_product falls back to the default. A response with no data or no
            // products leaves offerParameters and the three product maps unchanged.
            val json = arguments.getString("extra_product", "")
            categoryName = arguments.getString("category_name")

            val offerResponse = gson.fromJson(json, PlaySubscriptionPromoOfferResponse::class.java)
            if (offerResponse != null && offerResponse.data != null && offerResponse.data.products != null && offerResponse.data.products.size > 0) {
                productIds.clear()
                productsById.clear()
                // Clearing first means a repeated onViewCreated starts the maps from scratch
                // rather than mixing in old products.
                productPositions.clear()

                val params = RawOfferParameters().apply {
                    googleOffers = ArrayList()
                }
                offerParameters = params

                val seenIds = HashSet<String>()
                var index = 0

                for (productDetails in offerResponse.data.products) {
                    productIds.add(productDetails.productId)
                    seenIds.add(productDetails.productId)

                    // The constructor slots the response does not supply are filled with empty
                    // strings; badge, buttonTextColor and bgColor are then copied from the
                    // response.
                    val mappedProduct = RawProduct(
                        productDetails.productId,
                        productDetails.oldProductId,
                        productDetails.title,
                        "",
                        productDetails.buttonText,
                        "",
                        "",
                        productDetails.style
                    ).apply {
                        badge = productDetails.badge
                        buttonTextColor = productDetails.buttonTextColor
                        bgColor = productDetails.bgColor
                    }

                    productsById[mappedProduct.productId] = mappedProduct
                    // Indices start at 0 and follow the JSON order. A repeated id keeps its later
                    // index but appears twice in productIds and googleOffers.
                    productPositions[mappedProduct.productId] = index
                    params.googleOffers.add(mappedProduct)
                    index++
                }
            }

            // All services come from the shared AppContainer instance. account is read after
            // productRepository is assigned, and the builders and action handlers check its
            // isPinned flag.
            val appContainer = AppContainer.appHelper.getInstance()
            purchaseViewModel = appContainer.billingClientLifecycle
            productRepository = appContainer.profileManager
            analyticsTracker = appContainer.appDataStore
            productCatalog = appContainer.sharedPrefs
            account = productRepository!!.currentAccount

            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            adapter = OfferAdapter(
                this,
                analyticsTracker,
                Glide.with(this)
            )
            recyclerView.setAdapter(adapter)
            // With no item animator, replacing the list with submitList does not animate changes.
            recyclerView.setItemAnimator(null)
            recyclerView.addItemDecoration(
                OfferItemDecoration(
                    -Logger2.dpToPx(150.0f) + 2,
                    0
                )
            )

            val offersRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_offers)
            // The offers list gets its own adapter on the same listener, tracker and Glide request
            // manager, so the two lists are submitted independently.
            offersAdapter = OfferAdapter(
                this,
                analyticsTracker,
                Glide.with(this)
            )
            offersRecyclerView.setAdapter(offersAdapter)
            offersRecyclerView.setItemAnimator(null)

            val activityContext = activity
            if (activityContext != null) {
                // Without products, the rows are built at once with an empty product map, so only
                // text rows appear, and only for promo_offer_cancel_1 or promo_offer_cancel_2.
                // ActionRunnable(activityContext, 0) is then posted to the current thread's looper
                // to run after 3000 ms.
                if (productIds.isEmpty()) {
                    val productMap = HashMap<String, ProductDetails>()
                    if ("promo_offer_cancel_1" == categoryName) {
                        buildExpensiveOfferRows(offerResponse!!, productMap)
                    } else if ("promo_offer_cancel_2" == categoryName) {
                        buildNoTimeOfferRows(offerResponse!!, productMap)
                    }
                    Handler().postDelayed(ActionRunnable(activityContext, 0), 3000L)
                } else {
                    // ViewModel lookup spelled out as ViewModelProvider does it, keyed by the class name
                    val billingFactory = AppViewModelFactory(3)
                    // BillingViewModel lives in the fragment's store, so it is cleared together
                    // with this fragment.
                    val fragmentViewModelStore = viewModelStore
                    val creationExtras = defaultViewModelCreationExtras
                    val billingProvider = ViewModelProvider(fragmentViewModelStore, billingFactory, creationExtras)
                    val billingClass = BillingViewModel::class
                    val billingClassName = billingClass.qualifiedName
                    if (billingClassName == null) {
                        throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    }
                    billingViewModel = billingProvider.get(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:" + billingClassName,
                        billingClass.java
                    )

                    val promoFactory = AppViewModelFactory(4)
                    val activityViewModelStore = activityContext.viewModelStore
                    val activityCreationExtras = activityContext.defaultViewModelCreationExtras
                    // SubscriptionViewModel lives in the activity's store, so other fragments of
                    // the same activity that use the same key get the same instance.
                    val promoProvider = ViewModelProvider(activityViewModelStore, promoFactory, activityCreationExtras)
                    val promoClass = SubscriptionViewModel::class
                    val promoClassName = promoClass.qualifiedName
                    if (promoClassName == null) {
                        throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    }
                    promoViewModel = promoProvider.get(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:" + promoClassName,
                        promoClass.java
                    )

                    // Registered before queryPurchases, so the query result reaches this observer
                    // while the view is active.
                    purchaseViewModel!!.purchases.observe(viewLifecycleOwner, androidx.lifecycle.m_2(this, 6))

                    purchaseViewModel!!.queryPurchases()

                    // Product details are queried for every parsed id on Dispatchers.IO. The
                    // result arrives through skusWithProductDetails below, where
                    // CallbackObserver(2, this, offerResponse) also gets the parsed response.
                    billingViewModel!!.queryProducts(productIds, Dispatchers.IO)

                    // LiveData hands its latest value to an observer as soon as it becomes active,
                    // so results that came in before this registration are still delivered.
                    billingViewModel!!.skusWithProductDetails.observe(
                        activityContext,
                        CallbackObserver(2, this, offerResponse)
                    )

                    billingViewModel!!.singleEvent.observe(
                        viewLifecycleOwner,
                        CallbackObserver(3, this, activityContext)
                    )

                    billingViewModel!!.activeSubscriptions.observe(
                        viewLifecycleOwner,
                        SubscriptionObserver(this, 5)
                    )

                    promoViewModel!!.fetchSignal.observe(
                        viewLifecycleOwner,
                        RestoreResultObserver(activityContext, 0)
                    )
                }
            }
        }
    }

    /**
     * Builds both lists for promo_offer_cancel_1 and submits each to its adapter. Title and
     * paragraph fall back to string resources when empty, and benefits appear only when the
     * response has some, with no default list.
     */
    fun buildExpensiveOfferRows(
        offerResponse: PlaySubscriptionPromoOfferResponse,
        validProducts: Map<String, ProductDetails>
    ) {
        listRows = ArrayList()
        offerListRows = ArrayList()

        templateRows.clear()
        templateRows.add(OfferSubscriptionItem(70))
        templateRows.add(OfferSubscriptionItem(11, if (TextUtils.isEmpty(offerResponse.data.title)) getString(R.string.offer_resubscribe_title) else offerResponse.data.title))
        templateRows.add(OfferSubscriptionItem(34, if (TextUtils.isEmpty(offerResponse.data.paragraph)) getString(R.string.offer_resubscribe_paragraph_expensive) else offerResponse.data.paragraph))

        offerResponse.data.benefits?.takeIf { it.size > 0 }?.forEach { item ->
            templateRows.add(OfferSubscriptionItem(31, item.text))
        }

        listRows.addAll(templateRows)
        v_2.z(listRows, 65)

        val submittedRows: List<Any> = listRows

        // The header list is submitted before the product rows are computed, so the two adapters
        // update separately.
        adapter!!.submitList(submittedRows)

        val offerRows = ArrayList<OfferSubscriptionItem>()
        offerRows.add(OfferSubscriptionItem(34, getString(R.string.offer_resubscribe_comment)))

        // Only ids present in both validProducts and productsById produce rows; with the empty map
        // from onViewCreated, this loop adds nothing.
        if (!validProducts.isEmpty()) {
            for (productId in validProducts.keys) {
                val product = productsById[productId] ?: continue
                val productDetails = validProducts[productId] ?: continue
                // An id missing from productPositions takes the current row count, which already
                // includes the leading comment row, e.g. 1 for the first product.
                val position = productPositions[productId] ?: offerRows.size

                val style = if (TextUtils.isEmpty(product.style)) "twoline" else product.style
                // Defaults depend on position. Position 0 gets the best-value badge and the blue
                // background when none is set, and any other position gets the red background. For
                // example, the second JSON product, at position 1 with no bgColor, gets red.
                val badge = if (TextUtils.isEmpty(product.badge) && position == 0) getString(R.string.offer_best_value) else product.badge
                val buttonTextColor = if (TextUtils.isEmpty(product.buttonTextColor)) getString(R.color.white) else product.buttonTextColor
                val bgColor = if (TextUtils.isEmpty(product.bgColor)) {
                    if (position == 0) getString(R.color.subscription_plans_color_blue) else getString(R.color.subscription_plans_color_red)
                } else {
                    product.bgColor
                }

                // True when the product allows an intro offer; otherwise BillingClientLifecycle
                // decides eligibility.
                val introValue = if (product.allowIntro()) product.allowIntro() else purchaseViewModel!!.isIntroOfferEligible()
                val offerItem = OfferSubscriptionItem(
                    position,
                    51,
                    style,
                    productId,
                    productDetails,
                    introValue,
                    product.title,
                    product.highLight,
                    product.rewardTitle,
                    badge,
                    product.buttonText,
                    buttonTextColor,
                    bgColor
                )

                // Top-styled products become type 53 instead of 51, the same rule the sheet
                // observer applies.
                if (product.isStyleTop()) {
                    offerItem.type = 53
                }
                offerRows.add(offerItem)
            }
        }

        // The trailing rows are added before sorting, so where they end up depends on
        // OfferSubscriptionItem's comparison, not on the order they were added.
        offerRows.add(OfferSubscriptionItem(34, getString(R.string.offer_cancel_any_time)))
        offerRows.add(OfferSubscriptionItem(66))

        Collections.sort(offerRows)
        offerListRows.addAll(offerRows)

        val submittedOffers: List<Any> = offerListRows

        // offerListRows is the new list created at the top of this call, so the adapter never
        // receives a list that was submitted before.
        offersAdapter!!.submitList(submittedOffers)
    }

    /**
     * Same flow as buildExpensiveOfferRows, but for promo_offer_cancel_2. It uses its own default
     * paragraph, falls back to resubscribe_offer_benefit_array when the response has no benefits,
     * copies oldProductId onto each offer row and picks the last call by the account's pinned
     * state.
     */
    fun buildNoTimeOfferRows(
        offerResponse: PlaySubscriptionPromoOfferResponse,
        validProducts: Map<String, ProductDetails>
    ) {
        listRows = ArrayList()
        offerListRows = ArrayList()

        templateRows.clear()
        templateRows.add(OfferSubscriptionItem(70))
        templateRows.add(OfferSubscriptionItem(11, if (TextUtils.isEmpty(offerResponse.data.title)) getString(R.string.offer_resubscribe_title) else offerResponse.data.title))
        templateRows.add(OfferSubscriptionItem(34, if (TextUtils.isEmpty(offerResponse.data.paragraph)) getString(R.string.offer_resubscribe_paragraph_no_time) else offerResponse.data.paragraph))

        val benefits = offerResponse.data.benefits
        // A null or empty benefits list falls back to the resource array, so this header always
        // gets the resource benefits when the response has none.
        if (benefits == null || benefits.size == 0) {
            for (benefit in resources.getStringArray(R.array.resubscribe_offer_benefit_array)) {
                templateRows.add(OfferSubscriptionItem(31, benefit))
            }
        } else {
            for (item in offerResponse.data.benefits) {
                templateRows.add(OfferSubscriptionItem(31, item.text))
            }
        }

        listRows.addAll(templateRows)
        v_2.z(listRows, 65)

        val submittedRows: List<Any> = listRows

        adapter!!.submitList(submittedRows)

        val offerRows = ArrayList<OfferSubscriptionItem>()
        offerRows.add(OfferSubscriptionItem(34, getString(R.string.offer_resubscribe_comment)))

        if (!validProducts.isEmpty()) {
            for (productId in validProducts.keys) {
                val product = productsById[productId] ?: continue
                val productDetails = validProducts[productId] ?: continue

                val highLight: String? = product.highLight
                val scratchPromotion: String? = product.title
                val buttonText: String? = product.buttonText

                // As in the other builder, an unknown id falls back to the current row count,
                // which includes the leading comment row.
                val position = productPositions[productId] ?: offerRows.size

                val style = if (TextUtils.isEmpty(product.style)) "twoline" else product.style
                // Same position-based defaults as buildExpensiveOfferRows: position 0 gets the
                // best-value badge and blue, other positions get red.
                val badge = if (TextUtils.isEmpty(product.badge) && position == 0) getString(R.string.offer_best_value) else product.badge
                val buttonTextColor = if (TextUtils.isEmpty(product.buttonTextColor)) getString(R.color.white) else product.buttonTextColor
                val bgColor = if (TextUtils.isEmpty(product.bgColor)) {
                    if (position == 0) getString(R.color.subscription_plans_color_blue) else getString(R.color.subscription_plans_color_red)
                } else {
                    product.bgColor
                }

                val introValue = if (product.allowIntro()) product.allowIntro() else purchaseViewModel!!.isIntroOfferEligible()
                val offerItem = OfferSubscriptionItem(
                    position,
                    51,
                    style,
                    productId,
                    productDetails,
                    introValue,
                    scratchPromotion,
                    highLight,
                    product.rewardTitle,
                    badge,
                    buttonText,
                    buttonTextColor,
                    bgColor
                )
                // Only this builder copies oldProductId onto the row, taken from the JSON's
                // oldProductId.
                offerItem.oldProductId = product.oldProductId

                if (product.isStyleTop()) {
                    offerItem.type = 53
                }
                offerRows.add(offerItem)
            }
        }

        offerRows.add(OfferSubscriptionItem(34, getString(R.string.offer_cancel_any_time)))

        // account must be non-null here. buildExpensiveOfferRows always adds an
        // OfferSubscriptionItem(66), while here v_2.z is called with 69 for a pinned account and
        // 66 otherwise.
        if (account!!.isPinned) {
            v_2.z(offerRows, 69)
        } else {
            v_2.z(offerRows, 66)
        }

        // Sorting comes after every row is added, so the comment, product and trailing rows are
        // ordered by OfferSubscriptionItem's comparison.
        Collections.sort(offerRows)
        offerListRows.addAll(offerRows)

        val submittedOffers: List<Any> = offerListRows

        offersAdapter!!.submitList(submittedOffers)
    }
}
