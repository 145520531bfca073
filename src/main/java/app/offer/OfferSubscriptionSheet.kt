/*
 * Shows a subscription offer as a bottom sheet whose rows come from RawOfferParameters, passed as
 * JSON in the fragment arguments. onViewCreated parses those parameters and indexes the Google
 * offers by product id. It then builds content rows and footer rows, either from a named layout
 * list or from the older fixed fields. Next it wires the region, billing and subscription LiveData
 * to observers and asks the billing view model for product details. The static rows are shown at
 * once unless product details are already loaded; the OfferActionListener callbacks then handle
 * buying, restoring purchases, login and sign-up.
 */
package app.offer

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.account.ClickHandler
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
import app.container.AppContainer
import devoptions.BackPressedCallback
import util.DeviceUtils
import app.dispatch2.EventTracker
import app.model.ArticleState
import app.billing.SubscriptionPeriods
import app.region.RegionViewModel
import app.ui.CallbackObserver
import app.repository.AccountManager
import app.bridge2.TaggedDelegate
import app.bridge2.TrackerCallback
import onboard.LayoutListener
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.pipa.json.RawProduct
import kotlinx.coroutines.Dispatchers

/**
 * Many fields are public so objects given this fragment can read or update them. The lateinit ones
 * are only assigned in onViewCreated, and offerViewModel only when an activity is present, so
 * reading them earlier throws.
 */
class OfferSubscriptionSheet : Fragment(), OfferActionListener {
    var progressBar: ProgressBar? = null
    lateinit var offerParameters: RawOfferParameters
    private var account: ArticleState? = null
    var closeEnabled: Boolean = false
    var offerListener: TrackerCallback? = null
    /**
     * Product ids in googleOffers order, duplicates included; this is the list passed to
     * queryProducts.
     */
    private val layoutItems: ArrayList<String> = ArrayList()
    var productId: String? = null
    var selectedOffer: ProductDetails? = null
    var selectedRawProduct: RawProduct? = null
    /**
     * Lookup from product id to its configured offer; a repeated id keeps the later entry.
     */
    val productsById: MutableMap<String, RawProduct> = HashMap()
    /**
     * Index of each product within googleOffers, starting at 0; a repeated id keeps its later
     * index.
     */
    val productPositions: MutableMap<String, Int> = HashMap()
    /**
     * Content rows built in onViewCreated. footerItems holds the rows placed after them, and is
     * only filled when the parameters have no layout list.
     */
    val uiItems: ArrayList<OfferSubscriptionItem> = ArrayList()
    val footerItems: ArrayList<OfferSubscriptionItem> = ArrayList()
    lateinit var offerStore: BillingClientLifecycle
    lateinit var productRepository: AccountManager
    internal var offersRecyclerView: RecyclerView? = null
    var rootLayout: View? = null
    var contentRoot: View? = null
    var postType: Int = 0
    var articleId: String? = null
    lateinit var trackingHelper: EventTracker
    lateinit var offerTracker: AppPreferences
    var isTabletDevice: Boolean = false

    var selectedIndex = DEFAULT_POSITION
    var offerAdapter: OfferAdapter? = null

    lateinit var offerViewModel: BillingViewModel
    private lateinit var billingViewModel: SubscriptionViewModel

    private var imageLoader: TaggedDelegate? = null
    private var layoutListener: LayoutListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back callback is registered with this fragment as lifecycle owner, so the dispatcher
        // drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this,
            BackPressedCallback(
                this, 6
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.bottom_sheet_offer_subscription, container, false)
    }

    /**
     * The layout listener holds this fragment, so it is taken off contentRoot's tree observer
     * before the view goes. The adapter reference is also cleared and is rebuilt in the next
     * onViewCreated.
     */
    override fun onDestroyView() {
        if (contentRoot != null && layoutListener != null) {
            contentRoot!!.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            layoutListener = null
        }
        if (offerAdapter != null) {
            offerAdapter = null
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootLayout = view.findViewById(R.id.root_layout)
        // The listener gets no target: it only takes the taps, so they do not reach the screen below.
        rootLayout!!.setOnClickListener { }

        contentRoot = view.findViewById(R.id.content_root)

        val closeButton = view.findViewById<View>(R.id.close_btn)!!
        closeButton.setOnClickListener(ClickHandler(this, 19))

        // Added here and removed in onDestroyView; both calls must use the same contentRoot and
        // listener instance.
        layoutListener = LayoutListener(this)
        contentRoot!!.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        this.isTabletDevice = DeviceUtils.isTablet(requireActivity())
        val arg = getArguments()
        if (arg != null) {
            closeEnabled = arg.getBoolean("extra_bool", false)
            val gson = Gson()
            val param = arg.getString("parameter")
            postType = arg.getInt("extra_post_type", 0)
            articleId = arg.getString("extra_article_id")
            // The parameter argument is JSON that Gson maps onto RawOfferParameters, and every
            // later step reads offerParameters.
            offerParameters = gson.fromJson(param, RawOfferParameters::class.java)

            if (offerParameters.googleOffers != null) {
                // Clearing first stops a recreated view from adding the same products a second
                // time.
                layoutItems.clear()
                productsById.clear()
                productPositions.clear()
                var i = 0
                for (rawProduct in offerParameters.googleOffers) {
                    // Each product's offerTrackId is stored in the shared sessionMap under its
                    // product id.
                    RegistrationAnalytics.sessionMap.put(
                        rawProduct.productId,
                        rawProduct.offerTrackId
                    )
                    layoutItems.add(rawProduct.productId)
                    productsById.put(rawProduct.productId, rawProduct)
                    productPositions.put(rawProduct.productId, i++)
                }
            }
        }

        // INVISIBLE rather than GONE, so the button still takes up its space when closing is
        // disabled.
        closeButton.visibility = if (closeEnabled) View.VISIBLE else View.INVISIBLE

        val offerContainer = AppContainer.appHelper.getInstance()

        offerStore = offerContainer.billingClientLifecycle
        productRepository = offerContainer.profileManager

        trackingHelper = offerContainer.appDataStore
        offerTracker = offerContainer.sharedPrefs
        account =
            productRepository.currentAccount
        offersRecyclerView = view.findViewById<RecyclerView?>(R.id.recycler_view_offers)
        progressBar = view.findViewById<ProgressBar?>(R.id.progressbar)
        // With the item animator removed, submitting a new list changes rows without animation.
        offersRecyclerView!!.setItemAnimator(null)

        offerAdapter = OfferAdapter(this, trackingHelper, Glide.with(this))
        offersRecyclerView!!.setAdapter(offerAdapter)
        // The progress bar stays visible until the static rows are submitted at the end of this
        // method.
        progressBar!!.visibility = View.VISIBLE

        val activity: FragmentActivity? = getActivity()
        // getActivity returns a FragmentActivity or null, so this is a null check. When the
        // fragment is detached, no rows are built and neither view model is created.
        if (activity is FragmentActivity) {
            val regionObserver = ViewModelProvider(this).get(RegionViewModel::class.java)
            regionObserver.regionState
                .observe(getViewLifecycleOwner(), ValueObserver(this, 0))
            val layout = offerParameters.layout
            val cancellationItems = this.footerItems
            val items = this.uiItems
            // A non-empty layout list decides the row order by section name, and any unknown name
            // adds nothing.
            if (layout != null && !layout.isEmpty()) {
                items.clear()
                for (si in layout) {
                    if ("title" == si.name) {
                        items.add(OfferSubscriptionItem(36, si.text))
                    } else if ("subtitle" == si.name) {
                        items.add(OfferSubscriptionItem(35, si.text))
                    } else if ("divider" == si.name) {
                        items.add(OfferSubscriptionItem(65))
                    } else if ("review_box" == si.name) {
                        // A review_box section needs reviewInfo to be present; its subtitle is
                        // carried in the item's productId field.
                        val ri = offerParameters.reviewInfo
                        val offerItem = OfferSubscriptionItem(
                            40, ri.title,
                            ri.count, ri.score
                        )
                        offerItem.productId = (ri.subtitle)
                        items.add(offerItem)
                    } else if ("benefit_list" == si.name) {
                        val benefits = offerParameters.benefits
                        for (b in benefits) {
                            items.add(OfferSubscriptionItem(32, b.text))
                        }
                    } else if ("buy_buttons" == si.name) {
                        items.add(OfferSubscriptionItem(50))
                    } else if ("center_text_small" == si.name) {
                        items.add(OfferSubscriptionItem(33, si.text))
                    } else if ("login_restore" == si.name) {
                        // The restore row depends on account.isPinned, so the current account must
                        // be loaded before the layout is built.
                        if (account!!.isPinned) {
                            items.add(OfferSubscriptionItem(69))
                        } else {
                            items.add(OfferSubscriptionItem(66))
                        }
                    } else if ("footer_short" == si.name) {
                        items.add(OfferSubscriptionItem(67))
                    } else if ("footer" == si.name) {
                        items.add(OfferSubscriptionItem(64))
                    } else if ("banner_large" == si.name) {
                        // The banner URL is wrapped as a one-image list with empty title and
                        // description, using the same type 21 as a single image in the fallback
                        // path.
                        val imgUrl = RawOfferParameters.Image(si.url)
                        imgUrl.title = ""
                        imgUrl.description = ""
                        val images = ArrayList<RawOfferParameters.Image>()
                        images.add(imgUrl)
                        items.add(
                            OfferSubscriptionItem(
                                si.url, 21,
                                images
                            )
                        )
                    }
                }
            } else {
                // Without a layout list the rows follow a fixed order: title, subtitle, images,
                // paragraphs, review, divider, benefits, markdown and web view. After those comes
                // a separate footer list.
                var img: String? = null

                //check title,text etc
                if (!TextUtils.isEmpty(offerParameters.titleText)) {
                    items.add(OfferSubscriptionItem(36, offerParameters.titleText))
                }

                if (!TextUtils.isEmpty(offerParameters.titleSubText)) {
                    items.add(
                        OfferSubscriptionItem(
                            35,
                            offerParameters.titleSubText
                        )
                    )
                }
                // One image gives type 21 with its URL. Two or more give type 23 with a null URL,
                // e.g. three images yield one type 23 row holding all three; a null or empty list
                // adds no row.
                val offerType = if (offerParameters.images != null && offerParameters.images.size == 1) 21 else 23
                if (offerType != 23) {
                    img = offerParameters.images[0].url
                }
                if (offerParameters.images != null && offerParameters.images.size > 0) {
                    items.add(
                        OfferSubscriptionItem(
                            img,
                            offerType,
                            offerParameters.images
                        )
                    )
                }

                if (offerParameters.paragraphs != null) {
                    for (p in offerParameters.paragraphs) {
                        items.add(OfferSubscriptionItem(38, p.text, null, null))
                    }
                }

                com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2.z(items, 65)

                if (offerParameters.reviewInfo != null) {
                    val ri = offerParameters.reviewInfo
                    val offerItem = OfferSubscriptionItem(
                        40, ri.title,
                        ri.count, ri.score
                    )
                    offerItem.productId = (ri.subtitle)
                    items.add(offerItem)
                }

                // This divider is always added, even when no review or benefits rows surround it.
                items.add(OfferSubscriptionItem(65))

                if (offerParameters.benefits != null) {
                    if (!TextUtils.isEmpty(offerParameters.benefitsTitle)) {
                        items.add(
                            OfferSubscriptionItem(
                                37,
                                offerParameters.benefitsTitle
                            )
                        )
                    }
                    for (b in offerParameters.benefits) {
                        items.add(OfferSubscriptionItem(32, b.text))
                    }
                }

                if (offerParameters.markdown != null) {
                    items.add(
                        OfferSubscriptionItem(
                            80,
                            offerParameters.markdown
                        )
                    )
                }

                if (offerParameters.webView != null) {
                    items.add(
                        OfferSubscriptionItem(
                            82,
                            offerParameters.webView
                        )
                    )
                }

                //cancel item
                if (!TextUtils.isEmpty(offerParameters.cancelText)) {
                    cancellationItems.add(
                        OfferSubscriptionItem(
                            33,
                            offerParameters.cancelText
                        )
                    )
                }

                com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2.z(cancellationItems, 65)

                // When restore belongs at the top, the restore row comes before the divider and
                // the short footer 67 ends the list. Otherwise there is no restore row and the
                // full footer 64 is used.
                if (offerParameters.isRestoreAppStoreTop()) {
                    if (account!!.isPinned) {
                        cancellationItems.add(OfferSubscriptionItem(69))
                    } else {
                        cancellationItems.add(OfferSubscriptionItem(66))
                    }
                }
                cancellationItems.add(OfferSubscriptionItem(65))

                if (!offerParameters.isRestoreAppStoreTop()) {
                    cancellationItems.add(OfferSubscriptionItem(64))
                } else {
                    cancellationItems.add(OfferSubscriptionItem(67))
                }
            }

            // offerViewModel is scoped to this fragment, while billingViewModel is scoped to the
            // activity and is shared with any other fragment that asks for it there.
            val provider1 = ViewModelProvider(this, androidx.fragment.app.AppViewModelFactory(3))
            offerViewModel = provider1.get(BillingViewModel::class.java)
            val provider2 = ViewModelProvider(
                activity,
                androidx.fragment.app.AppViewModelFactory(4)
            )
            billingViewModel = provider2.get(SubscriptionViewModel::class.java)

            offerStore.purchaseResponseCode.observe(
                getViewLifecycleOwner(),
                ValueObserver(this, 1)
            )

            offerViewModel.skusWithProductDetails.observe(
                getViewLifecycleOwner(),
                ResubscribeObserver(this, 0)
            )

            // Requests details for the configured product ids on the IO dispatcher, in
            // googleOffers order.
            offerViewModel.queryProducts(layoutItems, Dispatchers.IO)
            offerViewModel.singleEvent.observe(
                this.getViewLifecycleOwner(),
                CallbackObserver(4, this, activity!!)
            )

            offerViewModel.activeSubscriptions.observe(
                getViewLifecycleOwner(),
                ResubscribeObserver(this, 1)
            )

            billingViewModel.fetchSignal.observe(
                getViewLifecycleOwner(),
                RestoreResultObserver(
                    activity, 1
                )
            )
            // If product details are already loaded, the method returns without hiding the
            // progress bar and without submitting the static rows.
            val counterState = offerViewModel.skusWithProductDetails.value as CounterState?
            if (counterState != null && counterState.isZero()) {
                return
            }
            // Footer rows follow content rows. toList hands the adapter a copy, so later changes
            // to items or footerItems do not alter the submitted list.
            val displayItems = ArrayList<OfferSubscriptionItem>()
            displayItems.addAll(items)
            displayItems.addAll(cancellationItems)
            progressBar!!.visibility = View.GONE
            offerAdapter!!.submitList(displayItems.toList())
        }
    }


    override fun onSkip() {
    }

    /**
     * Acts only on HomeActivity. An account that is loaded and not pinned opens login, while a
     * pinned or missing account shows the already-logged-in toast.
     */
    override fun onRetry() {
        val offer: FragmentActivity = requireActivity()
        if (offer is HomeActivity) {
            if (account != null && !account!!.isPinned) {
                offer.openLogin()
            } else {
                Toast.makeText(
                    offer,
                    R.string.account_already_login_tips,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Opens sign-up only for a loaded, non-pinned account on HomeActivity; in every other case it
     * does nothing.
     */
    override fun onClose() {
        val offer: FragmentActivity? = getActivity()
        if (offer is HomeActivity) {
            if (account != null && !account!!.isPinned) {
                offer.openSignUp(null)
            }
        }
    }

    /**
     * A null purchases value shows nothing at all. An empty list shows the no-purchases toast. Any
     * purchases are sent with the page tracking attributes before the restored toast appears.
     */
    override fun onRestore() {
        val r = offerStore.purchases.value
        if (r == null) {
            return
        }
        if (r.isEmpty()) {
            Toast.makeText(getActivity(), R.string.subs_no_android_purchases, Toast.LENGTH_LONG)
                .show()
        } else {
            PurchaseRepository.getInstance().sendPurchasesTracked(r, getTrackingContext())
            Toast.makeText(getActivity(), R.string.offer_purchase_restored, Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * The loop does not stop at the first match, so a repeated product id leaves the last match
     * selected. With no match, the earlier selectedRawProduct stays in place.
     */
    override fun onOfferSelected(
        pd: ProductDetails,
        basePlanId: String,
        offerId: String?,
        origin: String?
    ) {
        this.productId = pd.productId
        selectedOffer = pd
        if (offerParameters.googleOffers != null) {
            for (o in offerParameters.googleOffers) {
                if (productId == o.productId) {
                    selectedRawProduct = o
                }
            }
        }

        // The purchase starts before the click is tracked. The event name is eventClick when set,
        // otherwise it is derived from the base period with the click flag and closeEnabled, and
        // that path needs basePeriodOf to return a period.
        offerViewModel.buySubscription(
            getActivity(),
            pd,
            basePlanId,
            offerId,
            getTrackingContext(),
            null
        )
        val wallType = SubscriptionPeriods.basePeriodOf(selectedOffer)
        val s = if ((selectedRawProduct != null) && (!TextUtils.isEmpty(selectedRawProduct!!.eventClick))) selectedRawProduct!!.eventClick else SubscriptionEventNames.subscriptionEventName(
            wallType!!, true, closeEnabled
        )
        trackingHelper.trackEvent(s)
    }

    override fun onPurchaseComplete(articleId: Long, screenTitle: String?) {
        val activity = requireActivity()
        if (activity is HomeActivity) {
            activity.openSettingPage(screenTitle, articleId)
        }
    }

    /**
     * An activity implementing ResettableConfig supplies its own defaultConfig; any other
     * activity, or none, gets a new PageTrackingAttributes.
     */
    fun getTrackingContext(): PageTrackingAttributes {
        val activity = getActivity()
        val config = PageTrackingAttributes()

        if (activity is ResettableConfig) {
            return (activity as ResettableConfig).defaultConfig()
        }
        return config
    }

    companion object {
        const val DEFAULT_POSITION: Int = 0
    }
}
