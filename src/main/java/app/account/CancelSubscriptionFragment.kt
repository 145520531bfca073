/*
 * Runs the cancel-subscription flow inside one RecyclerView. onViewCreated builds fixed item lists
 * and starts on the reasons list, and the `step` field then decides which adapter is attached.
 * handleBack and submitCancellation change `step` and swap adapters. submitCancellation also joins
 * the selected reasons and launches a background report with the order id, sku, device id and
 * account section. The subscription passed in the arguments keys a Room live query on the
 * play_subscriptions table, which is observed for the view's lifetime. onCreateView must run
 * before both methods, since they use the binding it sets, and onViewCreated must finish before
 * submitCancellation, which reads fields assigned at its end.
 */
package app.account

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.AppViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.billing.SubscriptionViewModel
import app.container.AppContainer
import app.db.queries.DbQueryFunction
import app.dispatch2.EventTracker
import app.model.ArticleState
import app.model.PlaySubscription
import app.offer.StringCallback
import app.repository.AccountManager
import app.ui.BackPressedHandler
import app.ui.ClickHandler
import app.ui.binding.MultiLayoutBinding
import androidx.viewbinding.ViewBindings as ViewFinder
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.lorlevex.news.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import magazine.ClickDispatcher
import onboard.SubscriptionObserver
import app.background.CancelSubscriptionTracker

class CancelSubscriptionFragment : Fragment() {

    /**
     * Rows of the reasons list: one heading followed by one row per entry of the reasons string
     * array; the rows whose selected flag is set become the reported reason.
     */
    @JvmField
    val reasonItems: MutableList<CancelReasonItem>  = arrayListOf()
    /**
     * Rows of the offers list that submitCancellation shows: a heading and three fixed offer rows
     * with icons.
     */
    val offerItems: MutableList<CancelReasonItem> = arrayListOf()
    /**
     * Built in onViewCreated, where it is replaced with a new list each time rather than cleared.
     */
    @JvmField
    var claimItems: MutableList<CancelReasonItem> = arrayListOf()

    lateinit var reasonsAdapter: SettingsAdapter
    lateinit var offersAdapter: SettingsAdapter
    /**
     * Read from the "extra_product" argument. onViewCreated needs it non-null when it builds the
     * live query, while submitCancellation falls back to empty strings for the order id and sku.
     */
    var product: PlaySubscription? = null

    // 2: reasons list, 3: offers list
    @JvmField
    var step = 2

    lateinit var binding: MultiLayoutBinding

    /**
     * Assigned in onViewCreated together with the next three fields; reading any of them before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var cancelViewModel: SubscriptionViewModel
    lateinit var userAccount: ArticleState
    lateinit var viewModelLoader: EventTracker
    lateinit var deviceInfo: AccountManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is at least started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressedHandler(this, 14))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_cancel_subscription, container, false)
        // The cast requires the inflated root to be a ConstraintLayout; otherwise a
        // ClassCastException is thrown before any lookup runs.
        val layout = view as ConstraintLayout
        // id of the view looked up last, reported when it is missing
        var missingId = R.id.barrier
        // Views are checked in a fixed order, and the first missing one ends the chain, so
        // missingId names exactly that view. The barrier and toolbar are only checked for presence
        // and are not kept in the binding.
        if ((ViewFinder.findChildViewById(view, R.id.barrier) as Barrier?) != null) {
            missingId = R.id.cancel_subscription_button
            val cancelButton = ViewFinder.findChildViewById(view, R.id.cancel_subscription_button) as MaterialButton?
            if (cancelButton != null) {
                missingId = R.id.change_my_mind
                val changeMyMind = ViewFinder.findChildViewById(view, R.id.change_my_mind) as TextView?
                if (changeMyMind != null) {
                    missingId = R.id.content_recyclerview
                    val contentList = ViewFinder.findChildViewById(view, R.id.content_recyclerview) as RecyclerView?
                    if (contentList != null) {
                        missingId = R.id.continue_button
                        val continueButton = ViewFinder.findChildViewById(view, R.id.continue_button) as MaterialButton?
                        if (continueButton != null) {
                            missingId = R.id.toolbar
                            if ((ViewFinder.findChildViewById(view, R.id.toolbar) as Toolbar?) != null) {
                                binding = MultiLayoutBinding(layout, cancelButton, changeMyMind, contentList, continueButton)
                                return layout
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reached only when a lookup returned null. For example, a layout without continue_button
        // reports that id's resource name.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // getSerializable returns null when the key is absent, which leaves product null.
            product = it.getSerializable("extra_product") as PlaySubscription?
        }

        // Returns early when the fragment has no activity. product has been read by then, but no
        // listeners, lists or observers are set up.
        val activity = this.activity ?: return
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        toolbar.setNavigationOnClickListener(ClickHandler(this, 11))

        (binding.divider as MaterialButton).setOnClickListener(ActionClickListener(this, 0))
        (binding.blockTitle as TextView).setOnClickListener(ActionClickListener(this, 1))
        (binding.rootView as MaterialButton).setOnClickListener(ClickDispatcher(24, this, activity))

        reasonsAdapter = SettingsAdapter(Glide.with(this), this)
        offersAdapter =  SettingsAdapter(Glide.with(this), this)
        (binding.menuList as RecyclerView).adapter = reasonsAdapter

        // Clearing first keeps a re-created view from appending a second copy of every row to
        // these lists, which outlive the view.
        reasonItems.clear()
        offerItems.clear()
        var item  = CancelReasonItem()
        item.type = 1
        item.text = getString(R.string.subs_cancel_subscription_title)
        item.subtitle = getString(R.string.subs_cancel_subscription_sub_title)
        reasonItems.add(item)

        // Each string of the reasons array becomes one type 2 row, so a three-entry array gives a
        // four-row list including the heading.
        for (reason in resources.getStringArray(R.array.subs_cancel_reasons)) {
            item = CancelReasonItem()
            item.type = 2
            item.text = reason
            reasonItems.add(item)
        }

        item  = CancelReasonItem()
        item.type = 1
        item.text = getString(R.string.subs_cancel_missing_title)
        item.subtitle = ""
        offerItems.add(item)

        item  = CancelReasonItem()
        item.type = 3
        item.iconRes = R.drawable.image_content_1
        item.text = "Unlimited Digital access"
        item.subtitle = "Breaking, U.S., political, China, and world news. Anywhere, anytime on all devices."
        offerItems.add(item)

        item  = CancelReasonItem()
        item.type = 3
        item.iconRes = R.drawable.image_content_2
        item.text = "Unlimited access to Newsline TV"
        item.subtitle = "Watch unlimited premium videos and films such as Crossroads, The Larry Elder Show, Facts Matter, etc."
        offerItems.add(item)

        item  = CancelReasonItem()
        item.type = 3
        item.iconRes = R.drawable.image_content_3
        item.text = "Newsline Premium Content"
        item.subtitle = "Investigative reports and Infographics, Premium news articles and opinion commentaries. "
        offerItems.add(item)

        claimItems  = arrayListOf()
        item  = CancelReasonItem()
        item.type = 1
        item.text = getString(R.string.subs_cancel_decide_title)
        item.subtitle = ""
        claimItems.add(item)

        item  = CancelReasonItem()
        item.type = 5
        item.text = getString(R.string.subs_cancel_claim_free_title)
        item.subtitle = getString(R.string.subs_cancel_claim_free_content)
        claimItems.add(item)

        item  = CancelReasonItem()
        item.type = 7
        item.text = getString(R.string.claim_offer_feature_1)
        claimItems.add(item)

        item  = CancelReasonItem()
        item.type = 7
        item.text = getString(R.string.claim_offer_feature_2)
        claimItems.add(item)

        item  = CancelReasonItem()
        item.type = 7
        item.text = getString(R.string.claim_offer_feature_3)
        claimItems.add(item)

        item  = CancelReasonItem()
        item.type = 6
        item.text = getString(R.string.claim_offer_feature_4)
        claimItems.add(item)

        item  = CancelReasonItem()
        item.type = 6
        item.text = getString(R.string.claim_offer_feature_5)
        claimItems.add(item)

        item  = CancelReasonItem()
        item.type = 8
        item.text = getString(R.string.claim_offer_feature_6)
        claimItems.add(item)

        // Both adapters receive their lists here, but only the reasons adapter is attached, so the
        // screen opens on step 2.
        reasonsAdapter.submitList(reasonItems)
        offersAdapter.submitList(offerItems)
        step = 2
        (binding.menuList as RecyclerView).adapter = reasonsAdapter

        // Scoped to the activity, so fragments of the same activity share one
        // SubscriptionViewModel instance.
        val vm = ViewModelProvider(activity, AppViewModelFactory(4)).get(SubscriptionViewModel::class.java)
        cancelViewModel = vm
        // The live data re-runs the query for product's primary key whenever the
        // play_subscriptions table is invalidated. Observing with viewLifecycleOwner drops the
        // observer when the view is destroyed. product!! throws if the argument was missing.
        cancelViewModel.subsRepo
            .postDatabase
            .epochSubscriptionDao().db
            .invalidationTracker
            .createLiveData(arrayOf("play_subscriptions"), false, DbQueryFunction(product!!.primaryKey, 1)::invoke)
            .observe(viewLifecycleOwner, SubscriptionObserver(this, 1))

        // currentAccount is read once here rather than at submit time.
        val container = AppContainer.appHelper.getInstance()
        deviceInfo = container.profileManager
        viewModelLoader = container.appDataStore
        userAccount = deviceInfo.currentAccount
    }

    /**
     * Walks the screen backwards. On step 2 it hands a null result to the StringCallback found for
     * this fragment, doing nothing if none is found. On step 3 it returns to the reasons list. On
     * step 4 it hides the button and submits. Any other step value is ignored.
     */
    fun handleBack() {
        when (step) {
            2 -> {
                util.ViewFinder.findCallback(StringCallback::class.java, this)?.onResult(null)
            }
            3 -> {
                step = 2
                (binding.menuList as RecyclerView).adapter = reasonsAdapter
            }
            4 -> {
                (binding.rootView as MaterialButton).visibility = View.GONE
                // submit to the back end
                submitCancellation()
            }
        }
    }

    /**
     * Moves to step 3 by showing the divider button and attaching the offers adapter, then reports
     * the cancellation.
     */
    fun submitCancellation() {
        (binding.divider as MaterialButton).visibility = View.VISIBLE

        step = 3
        offersAdapter.submitList(offerItems)
        (binding.menuList as RecyclerView).adapter = offersAdapter

        val orderId = product?.orderId ?: ""
        val sku = product?.sku ?: ""
        var reason = ""
        // Selected reasons are joined with commas in list order. For example, selected rows "A"
        // and "C" give "A,C"; with none selected the reason stays empty.
        reasonItems.forEach {
            if (it.selected) {
                reason = if (TextUtils.isEmpty(reason)) {
                    reason + it.text
                } else {
                    "$reason,${it.text}"
                }
            }
        }

        // start task to report the cancellation to server
        val tracker = viewModelLoader
        // These values are read on the calling thread before launch, so the IO coroutine only uses
        // the captured values. If tracker.scope is null, no report is launched.
        val deviceId = deviceInfo.generateDeviceId()
        val accountId = userAccount.section
        tracker.scope?.launch(Dispatchers.IO) {
            CancelSubscriptionTracker(tracker, deviceId, accountId, reason, orderId, sku)
        }
    }
}
