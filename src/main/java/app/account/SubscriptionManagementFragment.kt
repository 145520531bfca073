/*
 * Shows the user's current Play subscription and its offers, building the view binding by hand in
 * onCreateView. Services, view models and observers are wired in onViewCreated, which must run
 * before any lateinit field is read. Services come from AppContainer; the billing and pipa view
 * models belong to this fragment, and the subscription view model belongs to the host activity.
 * showOffers fills the offer list with one row once selectedRawProduct is set and Play returns
 * matching product details. Choosing an offer either opens Play's subscription page for the plan
 * already held or starts a purchase and tracks a click event.
 */
package app.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.AppViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.background.SubscriptionEventNames
import com.lorlevex.news.billing.BillingClientLifecycle
import app.billing.BillingViewModel
import app.billing.CounterState
import app.billing.SubscriptionViewModel
import app.container.AppContainer
import app.dispatch2.EventTracker
import app.model.PlaySubscription
import app.news.views.WallType
import app.billing.SubscriptionPeriods
import app.offer.OfferActionListener
import app.offer.OfferAdapter
import app.offer.OfferSubscriptionItem
import app.pipa.data.PipaRepository
import app.pipa.state.Clock
import app.pipa.state.PipaViewModel
import app.repository.AccountManager
import com.android.billingclient.api.ProductDetails
import app.ui.BackPressedHandler
import app.ui.ClickHandler
import app.ui.binding.SubscriptionManagementBinding
import androidx.viewbinding.ViewBindings
import com.lorlevex.news.R
import com.lorlevex.news.pipa.json.RawProduct
import onboard.SubscriptionObserver

/**
 * Of the OfferActionListener callbacks, only onOfferSelected does anything here; the others are
 * empty.
 */
class SubscriptionManagementFragment : Fragment(), OfferActionListener {

    /**
     * Holds the views found in onCreateView. binding throws NullPointerException if it is read
     * before onCreateView has set this.
     */
    private var _binding: SubscriptionManagementBinding? = null
    val binding get() = _binding!!

    /**
     * These lateinit fields are assigned in onViewCreated. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var billingClientLifecycle: BillingClientLifecycle
    lateinit var mPipaViewModel: PipaViewModel
    private lateinit var subscriptionViewModel: SubscriptionViewModel
    internal lateinit var billingViewModel: BillingViewModel
    internal lateinit var offerAdapter: OfferAdapter

    lateinit var myEvent: EventTracker
    lateinit var appSettings: PipaRepository
    /**
     * Set from profileManager in onViewCreated. accountManager throws NullPointerException until
     * then.
     */
    private var repository: AccountManager? = null
    val accountManager: AccountManager get() = repository!!

    var productSku: String? = null
    /**
     * The plan the user already holds, read from the "extra_product" argument. When it is set,
     * picking that same product opens Play instead of buying.
     */
    var subscriptionArgs: PlaySubscription? = null
    /**
     * The last product details passed to onOfferSelected.
     */
    private var productDetails: ProductDetails? = null
    private var rawProduct: RawProduct? = null
    /**
     * The offer that showOffers renders. While it is null, showOffers returns without changing the
     * list.
     */
    internal var selectedRawProduct: RawProduct? = null

    /**
     * Bound to the main looper, so any work posted here runs on the UI thread.
     */
    internal val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the back callback is active only
        // while the fragment is at least started, and it is removed on destroy.
        val backPressedHandler = BackPressedHandler(this, 15)
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedHandler)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false, so the container only supplies layout params and the fragment
        // manager adds the view later.
        val inflate: View = inflater.inflate(com.lorlevex.news.R.layout.fragment_subscription_management, container, false)
        // The layout root must be a ConstraintLayout; any other root type throws
        // ClassCastException.
        val layout = inflate as ConstraintLayout
        // Each lookup records its id first so a missing view can be reported by name
        var missingId = R.id.billing_period
        // Each failed lookup jumps out with return@run to the throw below, keeping the id of the
        // first missing view. Example: if cancel_anytime is absent, the exception names that
        // resource. On success, the function returns from inside the block.
        run {
            val billingPeriod = ViewBindings.findChildViewById<TextView>(inflate, R.id.billing_period) ?: return@run
            missingId = R.id.billing_period_title
            val billingPeriodTitle = ViewBindings.findChildViewById<TextView>(inflate, R.id.billing_period_title) ?: return@run
            missingId = R.id.cancel_anytime
            val cancelAnytime = ViewBindings.findChildViewById<TextView>(inflate, R.id.cancel_anytime) ?: return@run
            missingId = R.id.cancel_subscription
            val cancelSubscription = ViewBindings.findChildViewById<TextView>(inflate, R.id.cancel_subscription) ?: return@run
            missingId = R.id.defer_days
            val deferDays = ViewBindings.findChildViewById<TextView>(inflate, R.id.defer_days) ?: return@run
            missingId = R.id.defer_title
            val deferTitle = ViewBindings.findChildViewById<TextView>(inflate, R.id.defer_title) ?: return@run
            missingId = R.id.next_date
            val nextDate = ViewBindings.findChildViewById<TextView>(inflate, R.id.next_date) ?: return@run
            missingId = R.id.next_date_title
            val nextDateTitle = ViewBindings.findChildViewById<TextView>(inflate, R.id.next_date_title) ?: return@run
            missingId = R.id.offer_cancel_group
            val offerCancelGroup = ViewBindings.findChildViewById<Group>(inflate, R.id.offer_cancel_group) ?: return@run
            missingId = R.id.order_id
            val orderId = ViewBindings.findChildViewById<TextView>(inflate, R.id.order_id) ?: return@run
            missingId = R.id.order_id_title
            val orderIdTitle = ViewBindings.findChildViewById<TextView>(inflate, R.id.order_id_title) ?: return@run
            missingId = R.id.payment_method
            // payment_method, payment_method_title, start_date_title, subscription_plan_title and
            // toolbar are only checked for presence; the binding does not keep them.
            ViewBindings.findChildViewById<TextView>(inflate, R.id.payment_method) ?: return@run
            missingId = R.id.payment_method_title
            ViewBindings.findChildViewById<TextView>(inflate, R.id.payment_method_title) ?: return@run
            missingId = R.id.recycler_view_offers
            val recyclerViewOffers = ViewBindings.findChildViewById<RecyclerView>(inflate, R.id.recycler_view_offers) ?: return@run
            missingId = R.id.redirect_hint
            val redirectHint = ViewBindings.findChildViewById<TextView>(inflate, R.id.redirect_hint) ?: return@run
            missingId = R.id.start_date
            val startDate = ViewBindings.findChildViewById<TextView>(inflate, R.id.start_date) ?: return@run
            missingId = R.id.start_date_title
            ViewBindings.findChildViewById<TextView>(inflate, R.id.start_date_title) ?: return@run
            missingId = R.id.subscription_plan
            val subscriptionPlan = ViewBindings.findChildViewById<TextView>(inflate, R.id.subscription_plan) ?: return@run
            missingId = R.id.subscription_plan_title
            ViewBindings.findChildViewById<TextView>(inflate, R.id.subscription_plan_title) ?: return@run
            missingId = R.id.subscription_type_title
            val subscriptionTypeTitle = ViewBindings.findChildViewById<TextView>(inflate, R.id.subscription_type_title) ?: return@run
            missingId = R.id.toolbar
            ViewBindings.findChildViewById<Toolbar>(inflate, R.id.toolbar) ?: return@run
            // The arguments are positional and must follow the order of the binding's constructor.
            _binding = SubscriptionManagementBinding(
                layout, billingPeriod, billingPeriodTitle, cancelAnytime, cancelSubscription, deferDays,
                deferTitle, nextDate, nextDateTitle, offerCancelGroup, orderId, orderIdTitle,
                recyclerViewOffers, redirectHint, startDate, subscriptionPlan, subscriptionTypeTitle
            )
            return binding.root
        }
        // getResourceName returns the full package:type/name string used in the error message.
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is looked up by id again because the binding does not hold it.
        view.findViewById<Toolbar>(com.lorlevex.news.R.id.toolbar).run {
            setNavigationIcon(com.lorlevex.news.R.drawable.ic_arrow_back_24dp)
            setNavigationOnClickListener(ClickHandler(this@SubscriptionManagementFragment, 12))
        }
        // The cast allows null, so a missing "extra_product" key leaves subscriptionArgs null.
        if (arguments != null) {
            subscriptionArgs = requireArguments().getSerializable("extra_product") as PlaySubscription?
        }

        // All services come from one container instance. They must be assigned here before the
        // view models and observers below use them.
        val rByOwner = AppContainer.appHelper.getInstance()
        billingClientLifecycle = rByOwner.billingClientLifecycle
        repository = rByOwner.profileManager
        appSettings = rByOwner.pipaRepository
        myEvent = rByOwner.appDataStore

        // Each view model is fetched under the key ViewModelProvider itself uses by default: the
        // DefaultKey prefix plus the class's qualified name. Any code asking the same store for
        // the same class therefore gets this same instance.
        val billingFactory = AppViewModelFactory(3)
        val billingProvider = ViewModelProvider.create(viewModelStore, billingFactory, defaultViewModelCreationExtras)
        val billingClass = BillingViewModel::class
        val billingName = billingClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        billingViewModel = billingProvider["androidx.lifecycle.ViewModelProvider.DefaultKey:$billingName", billingClass]

        // Built from the activity's store, so this view model outlives the fragment and is shared
        // with anything else reading it from that activity.
        val subscriptionFactory = AppViewModelFactory(4)
        val activity2 = requireActivity()
        val activityStore = activity2.viewModelStore
        val activityExtras = activity2.defaultViewModelCreationExtras
        val subscriptionProvider = ViewModelProvider.create(activityStore, subscriptionFactory, activityExtras)
        val subscriptionClass = SubscriptionViewModel::class
        val subscriptionName = subscriptionClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        subscriptionViewModel = subscriptionProvider["androidx.lifecycle.ViewModelProvider.DefaultKey:$subscriptionName", subscriptionClass]
        // Observers use the view lifecycle owner. They stop at onDestroyView and are not stacked
        // up when the view is recreated.
        billingClientLifecycle.purchaseResponseCode.observe(this.getViewLifecycleOwner(), PipaActionObserver(this, 0))

        val pipaFactory = AppViewModelFactory(7)
        val pipaProvider = ViewModelProvider.create(viewModelStore, pipaFactory, defaultViewModelCreationExtras)
        val pipaClass = PipaViewModel::class
        val pipaName = pipaClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        mPipaViewModel = pipaProvider["androidx.lifecycle.ViewModelProvider.DefaultKey:$pipaName", pipaClass]
        mPipaViewModel.rules.observe(viewLifecycleOwner, PipaActionObserver(this, 1))

        // Glide is tied to this fragment, so image loads follow its lifecycle.
        offerAdapter = OfferAdapter(this, myEvent, com.bumptech.glide.Glide.with(this))
        (binding.recyclerView as RecyclerView).adapter = offerAdapter
        (binding.recyclerView as RecyclerView).itemAnimator = null
        subscriptionViewModel.selectedSubLive.observe(this.getViewLifecycleOwner(), SubscriptionObserver(this, 2))
        // Every emitted value is cast to CounterState; any other type throws ClassCastException.
        billingViewModel.skusWithProductDetails.observe(viewLifecycleOwner) { showOffers(it as CounterState) }
    }

    /**
     * Play's answer to the offer query that follows the "subs-upgrade" rule (SingleResultCallback
     * kind 17): the offer the rule chose, with its product details, becomes the offer list's row.
     * Answers without that product, or before the rule has chosen one, change nothing.
     */
    fun showOffers(state: CounterState) {
        val offer = selectedRawProduct ?: return
        // Only a state whose isZero() is true is used; every other state is ignored.
        if (!state.isZero()) return
        // The details are looked up by the chosen offer's productId. A null map or a missing entry
        // stops here without touching the list.
        val details = state.map?.get(offer.productId) as ProductDetails? ?: return
        // Intro pricing is allowed when the offer allows it; otherwise billingClientLifecycle
        // decides. Example: allowIntro() false and isIntroOfferEligible() true gives true.
        val allowIntro = if (offer.allowIntro()) offer.allowIntro() else billingClientLifecycle.isIntroOfferEligible()
        // The row starts as type 51, and a top-styled offer switches it to 53 below.
        val item = OfferSubscriptionItem(
            0, 51, offer.style, offer.productId, details, allowIntro, offer.title, offer.highLight,
            offer.rewardTitle, offer.badge, offer.buttonText, offer.buttonTextColor, offer.bgColor
        )
        if (offer.isStyleTop()) {
            item.type = 53
        }
        // submitList replaces the whole list with this single row.
        offerAdapter.submitList(listOf(item))
    }

    override fun onPurchaseComplete(customerProxyNumber: Long, expectedArrivalTime: String?) {
    }

    override fun onRestore() {
    }

    override fun onRetry() {
    }

    override fun onClose() {
    }

    override fun onOfferSelected(productDetails: ProductDetails, offerToken: String?, productId: String?, pipaRawData: String?) {
        val productCode = productDetails.productId
        this.productDetails = productDetails
        val plan = subscriptionArgs
        // Holds only when the details' id equals the productId argument and a current plan was
        // passed in. In that case the user manages the plan in Play and no purchase starts.
        if (productCode == productId && plan != null) {
            val url: String
            // The plan's state at the current time picks the URL. State 2 opens the general
            // subscriptions list; any other state opens this plan's page. Example: package "a.b"
            // and sku "m1" give "...?package=a.b&sku=m1".
            val period = plan.getState(Clock.now())
            if (period == 2) {
                url = "https://play.google.com/store/account/subscriptions"
            } else {
                url = "https://play.google.com/store/account/subscriptions?package=%s&sku=%s".format(plan.packageName, plan.sku)
            }
            // If starting the activity fails, for example when no app can open the link, the
            // exception is swallowed and the method still returns without buying.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (ignored: Exception) {
            }
            return
        }

        // Otherwise the purchase starts with the host activity and the tracking attributes from
        // paymentInfo().
        billingViewModel.buySubscription(activity, productDetails, offerToken, productId, paymentInfo(), com.appsflyer.internal.m_2(4))
        // This is non-null because it was set from the parameter at the start of the method.
        val product = this.productDetails!!
        // The product's base billing period keys the default event name.
        val productKey = SubscriptionPeriods.basePeriodOf(product)
        var eventName: String?
        if (rawProduct != null) {
            eventName =
                if (!TextUtils.isEmpty(rawProduct!!.eventClick)) {
                    rawProduct!!.eventClick
                } else {
                    SubscriptionEventNames.subscriptionEventName(productKey, true, false)
                }
            if (eventName == null) {
                eventName = SubscriptionEventNames.subscriptionEventName(productKey, true, false)
            }
        } else {
            eventName = SubscriptionEventNames.subscriptionEventName(productKey, true, false)
        }
        // The click is tracked only after the purchase flow has been asked to start.
        myEvent.trackEvent(eventName)
    }

    /**
     * A host activity that implements ResettableConfig supplies its own attributes. Any other
     * host, or no host, gets a new default PageTrackingAttributes.
     */
    fun paymentInfo(): PageTrackingAttributes {
        val activity = getActivity()
        val defaultAttributes = PageTrackingAttributes()
        if (activity is ResettableConfig) {
            return activity.defaultConfig()
        }
        return defaultAttributes
    }
}
