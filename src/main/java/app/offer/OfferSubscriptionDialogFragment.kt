/*
 * Shows a subscription offer as an AlertDialog built from JSON offer parameters passed in the
 * arguments. onCreateDialog parses them, indexes the Google offers by product id, picks a layout
 * and fills the texts and banner. It then fetches shared services from AppContainer and wires the
 * billing, subscription and region view models to observers, querying product details along the
 * way. The OfferActionListener methods start a purchase, restore purchases, retry through login or
 * close the dialog. Several of them use fields that only onCreateDialog sets, so they must not run
 * before it.
 */
package app.offer

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.AppViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.account.ClickHandler
import app.analytics.PageTrackingAttributes
import app.analytics.RegistrationAnalytics
import app.analytics.ResettableConfig
import jm.ArticleDetailFragment
import app.background.AppPreferences
import app.background.SubscriptionEventNames
import com.lorlevex.news.billing.BillingClientLifecycle
import app.billing.BillingViewModel
import app.billing.PurchaseRepository
import app.billing.SubscriptionViewModel
import app.bridge2.TrackerCallback
import app.container.AppContainer
import util.DeviceUtils
import app.dispatch2.EventTracker
import app.eventbatch.putPair
import app.model.ArticleState
import app.billing.SubscriptionPeriods
import app.region.RegionViewModel
import app.repository.AccountManager
import app.ui.CallbackObserver
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import com.google.gson.Gson
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.pipa.json.RawProduct

open class OfferSubscriptionDialogFragment : DialogFragment(), OfferActionListener {
    /**
     * Product ids of the Google offers in their given order, rebuilt in onCreateDialog and passed
     * to queryProducts.
     */
    val productIds: ArrayList<String> = ArrayList<String>()
    /**
     * These map each product id to its raw offer and to its index in that order. A repeated id
     * keeps its last offer and index, while productIds lists it twice.
     */
    val productsById = HashMap<String, RawProduct>()
    val productPositions =  HashMap<String, Int>()
    var loadedIds = ArrayList<OfferSubscriptionItem>()
    lateinit var billingViewModel: BillingViewModel
    lateinit var offerViewModel: SubscriptionViewModel

    /**
     * The share of the screen width, in percent, that onResume gives the dialog. It is read from a
     * resource at the end of onCreateDialog, and 100 means full width.
     */
    var dialogWidthPercent = 0
    var productViewModel: BillingClientLifecycle? = null
    var isLargeScreen = false
    /**
     * Read from the extra_bool argument, this shows the close button and cancel text, changes the
     * click event name and decides what onCancel does.
     */
    var showCancel = false
    var userState: ArticleState? = null
    /**
     * onRestore only sends purchases and shows the restored toast while this is non-null.
     */
    @JvmField
    var restoreSku: String? = null
    var postType = 0
    var articleId: String? = null
    var repository: AccountManager? = null
    var analytics: EventTracker? = null
    var sessionController: AppPreferences? = null
    var productId: String? = null
    var selectedOffer: ProductDetails? = null
    var selectedProduct: RawProduct? = null
    lateinit var offerParameters: RawOfferParameters
    var offersAdapter: OfferAdapter? = null
    var offerListener: TrackerCallback? = null

    companion object {
        /**
         * Maps a resourceId from the offer parameters to a layout. An id not in the map falls back
         * to the default dialog layout, which is also the only path that sets a banner or logo
         * title.
         */
        @JvmField
        val layouts: HashMap<String, Int> = HashMap<String, Int>().apply {
            putPair(
                R.layout.fragment_offer_subscription_jasper01,
                this,
                "jasper01",
                R.layout.fragment_offer_subscription_joshua01,
                "joshua01"
            )
            putPair(
                R.layout.fragment_offer_subscription_roman01,
                this,
                "roman01",
                R.layout.fragment_offer_subscription_ivan01,
                "ivan01"
            )
            put("pricechange", R.layout.fragment_offer_subscription_pricechange)
        }
    }

    override fun onOfferSelected(productDetails: ProductDetails, productId: String, basePlanId: String,
        offerId: String) {
        // productId is taken from the product details rather than from the productId argument,
        // which goes to buySubscription instead.
        this.productId = productDetails.productId
        selectedOffer = productDetails
        // The loop has no break, so when several offers share the id, the last one becomes
        // selectedProduct. With no match, selectedProduct keeps its earlier value.
        for (it in offerParameters.googleOffers ?: emptyList()) {
            if (this.productId == it.productId) {
                selectedProduct = it
            }
        }
        billingViewModel.buySubscription(activity, productDetails, productId, basePlanId, pageTrackingAttributes(),
            null)
        productDetails.let {
            val wtype = SubscriptionPeriods.basePeriodOf(it)
            val product = selectedProduct
            // The offer's own eventClick name wins when it is non-empty; otherwise the name comes
            // from the product's base period and whether the dialog was opened with showCancel.
            val sevent : String? =
                if (product != null && !TextUtils.isEmpty(product.eventClick)) {
                    product.eventClick
                } else {
                    SubscriptionEventNames.subscriptionEventName(wtype, true, showCancel)
                }
            // analytics is set in onCreateDialog, so this throws if a selection arrives before the
            // dialog was created.
            analytics!!.trackEvent(sevent)
        }
    }

    // Tracking attributes of the hosting activity, or defaults when it provides none
    fun pageTrackingAttributes(): PageTrackingAttributes {
        val activity = activity
        val attributes = PageTrackingAttributes()
        if (activity is ResettableConfig) {
            return activity.defaultConfig()
        }
        return attributes
    }

    override fun onRestore() {
        // A null purchase list does nothing and an empty one shows the no-purchases toast. A
        // non-empty list is sent for tracking and confirmed only while restoreSku is set.
        val data = productViewModel!!.purchases.value
        if (data != null) {
            if (data.isEmpty()) {
                Toast.makeText(
                    activity,
                    R.string.subs_no_android_purchases,
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            if (restoreSku != null) {
                PurchaseRepository.getInstance().sendPurchasesTracked(data, pageTrackingAttributes())
                Toast.makeText(
                    activity,
                    R.string.offer_purchase_restored,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onPurchaseComplete(productId: Long, purchaseToken: String) {
        val act = requireActivity()
        // The settings page opens only inside HomeActivity, but the dialog is dismissed in every
        // case.
        if (act is HomeActivity) {
            act.openSettingPage(purchaseToken, productId)
        }
        dismiss()
    }

    /**
     * The listener's target must be an ArticleDetailFragment, or the cast throws. With showCancel the
     * paywall flag is cleared; otherwise the video is closed.
     */
    override fun onCancel(dialog: DialogInterface) {
        if ((offerListener != null)) {
            if (showCancel) {
                (offerListener!!.target as ArticleDetailFragment).paywallShowing = false
            } else {
                (offerListener!!.target as ArticleDetailFragment).closeVideo()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val d = dialog as AlertDialog?
        if (d != null) {
            val window = d.window
            val size = Point()
            window!!.windowManager.defaultDisplay.getSize(size)
            val width = size.x
            // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Otherwise the width is a
            // share of the display: 1080 px at 90 percent gives 972 px, with integer division
            // rounding down.
            if (dialogWidthPercent == 100) {
                window.setLayout(-1, -2)
            } else {
                window.setLayout(width * dialogWidthPercent / 100, -2)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null && dialog.window != null) {
            val window = dialog.window
            // Fades the whole dialog window from transparent to opaque over 1000 ms each time the
            // fragment starts, including a return from the background.
            val fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(
                window!!.decorView,
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
            )
            fadeInAnimator.duration = 1000
            fadeInAnimator.start()
        }
    }

    override fun onClose() {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = layoutInflater
        isLargeScreen = DeviceUtils.isTablet(requireActivity())

        // Inflate the dialog view
        val dialogView: View
        // showCancel is reset first, so a dialog without arguments never shows the cancel
        // controls.
        showCancel = false
        val args = arguments
        if (args != null) {
            showCancel = args.getBoolean("extra_bool")
            postType = args.getInt("extra_post_type", 0)
            articleId = args.getString("extra_article_id")
            // offerParameters is only assigned here, so the layout lookup below needs arguments
            // carrying the parameter JSON; otherwise reading the lateinit property throws.
            offerParameters = Gson().fromJson(
                args.getString("parameter"),
                RawOfferParameters::class.java
            )
            if (offerParameters.googleOffers != null) {
                // The three indexes are cleared before refilling, so a recreated dialog does not
                // add duplicates. Each product id also records its offerTrackId in
                // RegistrationAnalytics.sessionMap.
                productIds.clear()
                productsById.clear()
                productPositions.clear()
                var index = 0
                for (item in offerParameters.googleOffers ?: emptyList()) {
                    RegistrationAnalytics.sessionMap.put(item.productId, item.offerTrackId)
                    productIds.add(item.productId)
                    productsById.put(item.productId, item)
                    productPositions.put(item.productId, index++)
                }
            }
        }
        val layoutId = layouts[offerParameters.resourceId]


        // A resourceId found in layouts selects a custom layout; otherwise the default dialog
        // layout is used, and only that path sets a banner or logo title below.
        dialogView = inflater.inflate(layoutId ?: R.layout.fragment_offer_subscription_dialog, null)
        val msgView: TextView = dialogView.findViewById(R.id.dialog_msg)
        if (TextUtils.isEmpty(offerParameters.titleText)) {
            msgView.visibility = View.GONE
        } else {
            msgView.text = offerParameters.titleText
        }
        val msgSubView: TextView = dialogView.findViewById(R.id.dialog_msg_sub)
        if (TextUtils.isEmpty(offerParameters.titleSubText)) {
            msgSubView.visibility = View.GONE
        } else {
            msgSubView.visibility = View.VISIBLE
            msgSubView.text = offerParameters.titleSubText
        }
        val closeButton: View = dialogView.findViewById(R.id.close_button)
        // Services are fetched before the adapter is made because the adapter takes analytics, and
        // onRestore, onRetry and click tracking read these fields.
        val container: AppContainer = AppContainer.appHelper.getInstance()
        productViewModel = container.billingClientLifecycle
        repository = container.profileManager
        analytics = container.appDataStore
        sessionController = container.sharedPrefs
        userState = repository!!.currentAccount
        val offersRv = dialogView.findViewById<RecyclerView>(R.id.recycler_view_offers)
        offersRv.itemAnimator = null
        offersAdapter = OfferAdapter(
            this,
            analytics!!,
            Glide.with(this)
        )
        offersRv.adapter = offersAdapter
        val act = activity
        if (act != null) {
            // billingViewModel is scoped to this fragment, while offerViewModel is scoped to the
            // activity and shared with it. Observers given act as their owner stay registered for
            // the activity's lifetime, not the dialog's.
            val regionViewModel = ViewModelProvider(this).get(RegionViewModel::class.java)
            regionViewModel.regionState.observe(act, FieldObserver(this, 0))
            billingViewModel = ViewModelProvider(this, AppViewModelFactory(3))
                .get(BillingViewModel::class.java)
            offerViewModel = ViewModelProvider(act, AppViewModelFactory(4))
                .get(SubscriptionViewModel::class.java)
            productViewModel!!.purchaseResponseCode.observe(act, FieldObserver(this, 1))
            // The query uses productIds, so it must follow the argument parsing above; product
            // details come back through skusWithProductDetails.
            billingViewModel.queryProducts(productIds, Dispatchers.IO)
            billingViewModel.skusWithProductDetails.observe(act, OfferStateObserver(this, 0))
            billingViewModel.singleEvent.observe(this,  CallbackObserver(5, this, act))
            billingViewModel.activeSubscriptions.observe(this,
                OfferStateObserver(this, 1)
            )
            offerViewModel.fetchSignal.observe(this,
                RestoreResultObserver(
                    act, 2
                )
            )
        }
        val builder = AlertDialog.Builder(requireActivity())
        if (layoutId == null) {
            // The banner is the first image's URL; a null or empty image list leaves it null, and
            // the logo title is used instead.
            var bannerUrl : String? = null
            offerParameters.images?.let {
                if (!it.isEmpty()) {
                    bannerUrl = it.get(0).url
                }
            }

            if (TextUtils.isEmpty(bannerUrl)) {
                // Without a banner image the logo is shown as the dialog title
                val titleView = inflater.inflate(R.layout.dialog_title_logo, null)
                builder.setCustomTitle(titleView)
            } else {
                dialogView.findViewById<View>(R.id.dot_line).visibility = View.INVISIBLE
                val banner = dialogView.findViewById(R.id.banner_image) as ImageView
                banner.visibility = View.INVISIBLE
                if (TextUtils.isEmpty(bannerUrl)) {
                    val requestManager = Glide.with(this)
                    val icon = R.drawable.softwall_image_jasper01
                    requestManager.load(icon).into(banner)
                } else {
                    Glide.with(this)
                        .load(bannerUrl)
                        .into(
                            banner
                        )
                }
                banner.visibility = View.VISIBLE
            }
        } else {
            dialogView.findViewById<View>(R.id.dot_line).visibility = View.INVISIBLE
        }
        var cancelView = dialogView.findViewById<TextView>(R.id.cancel)
        if (showCancel) {
            if (!TextUtils.isEmpty(offerParameters.cancelText)) {
                cancelView.text = offerParameters.cancelText
            } else {
                cancelView.visibility = View.GONE
            }

            closeButton.visibility = View.VISIBLE
        } else {
            cancelView.visibility = View.GONE
            closeButton.visibility = View.GONE
        }
        closeButton.setOnClickListener(
            ClickHandler(this, 20)
        )
        builder.setView(dialogView)
        val alertDialog = builder.create()
        // Taps outside the dialog never reach onCancel, but a back press still cancels while the
        // fragment is cancelable.
        alertDialog.setCanceledOnTouchOutside(false)
        dialogWidthPercent = context!!.resources.getInteger(R.integer.offer_dialog_width)
        return alertDialog
    }

    override fun onRetry() {
        val act = activity
        if (act is HomeActivity) {
            // userState is set in onCreateDialog from the current account, so the !! throws if it
            // is null. Unless the host is HomeActivity, nothing happens and the dialog stays open.
            if (!userState!!.isPinned) {
                act.openLogin()
            } else {
                act.openNewsletterManagement()
            }
            dismiss()
        }
    }

    /** The claim of a campaign product's reward; this dialog is given none. */
    var rewardHandler: Runnable? = null

    /**
     * Ends the offer once a purchase went through: [showMessage] tells the user with the
     * purchase-restored toast, and the dialog closes unless [keepOpen].
     */
    fun finishOffer(showMessage: Boolean, keepOpen: Boolean) {
        if (showMessage) {
            Toast.makeText(activity, R.string.offer_purchase_restored, Toast.LENGTH_LONG).show()
        }
        if (!keepOpen) {
            // dismissAllowingStateLoss closes the dialog even after the host has saved its state,
            // where dismiss would throw.
            dismissAllowingStateLoss()
        }
    }
}
