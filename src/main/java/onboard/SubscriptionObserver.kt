/*
 * Reacts to LiveData updates for several subscription screens, with one observer class whose
 * `kind` picks which branch runs. Each branch casts `target` and the emitted value to the types
 * that branch expects. Kinds 0, 5 and the fallback branch scan a subscription list for one in
 * state 1 or 3 whose sku equals the product the screen is buying. They report analytics for that
 * order at most once per stored order id, then mark the purchase handled. Kind 1 stores a
 * subscription on a cancel screen, kind 2 fills the subscription management screen, and kind 3
 * refreshes ads, engagement and paywall state on the article screen.
 */
package onboard

import app.account.CancelSubscriptionFragment
import app.account.SubscriptionManagementFragment
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.m_2
import androidx.recyclerview.widget.RecyclerView
import jm.ArticleDetailFragment
import app.article.SingleEventLiveData
import app.background.SubscriptionEventNames
import app.billing.SubscriptionPeriods
import com.google.android.gms.common.GoogleApiAvailability
import com.lorlevex.news.R
import coroutines.CoroutineLauncher
import app.dispatch2.SingleResultCallback
import app.ui.DispatchHandler
import util.ViewFinder
import util.Logger2
import magazine.ClickDispatcher
import app.model.PlaySubscription
import app.offer.OfferSubscriptionDialogFragment
import app.offer.OfferSubscriptionFragment
import app.offer.ResubscribeOfferFragment
import app.offer.StringCallback
import rewards.RewardClaimBlock
import kotlinx.coroutines.Dispatchers
import strings.StringFormat
import app.pipa.state.Clock
import util.UiUtil
import java.util.Arrays

/**
 * The creator must pair `kind` with a matching `target` type, or the cast at the top of the branch
 * throws ClassCastException. Values 0, 1, 2, 3 and 5 have their own branches; any other value,
 * including 4, runs the fallback branch that treats `target` as an OfferSubscriptionFragment.
 */
class SubscriptionObserver(val target: Any, val kind: Int) : Observer<Any?> {
    /**
     * A single entry point for every kind, so each branch has to handle the emitted value itself:
     * branches 0, 3 and the fallback accept a null list, kinds 1 and 2 ignore a null subscription,
     * and kind 5 casts the value to a non-null list.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val activity = target as OnboardOfferFragment
                // A null emission is treated as an empty list, so the loop below simply does
                // nothing. Elements may themselves be null and are skipped one by one.
                val list = (value ?: emptyList<Any?>()) as List<PlaySubscription?>
                if (activity.hasLoadedOffer) {
                    Logger2.logInfo("OnboardOfferFragment", "AAA billingViewModel subscriptions changed BUT will finishing")
                    return
                }
                Logger2.logInfo(
                    "OnboardOfferFragment",
                    "AAA billingViewModel subscriptions changed " + list.size + " tobuy: " + activity.selectedProductId
                )
                for (subscription in list) {
                    if (subscription == null) continue
                    // The state is computed against the current clock time, so the same
                    // subscription object can pass this filter on one emission and fail it on a
                    // later one.
                    val state: Int = subscription.getState(Clock.now())
                    // Only subscriptions in state 3 or state 1 go on; every other state is
                    // skipped.
                    if (state != 3 && state != 1) continue
                    (activity.binding.headerView as ProgressBar).setVisibility(View.VISIBLE)
                    // Only the subscription whose sku equals the product chosen on this screen
                    // completes the flow. When nothing has been selected yet (null), no
                    // subscription matches, however many are active.
                    if (activity.selectedProductId != null && activity.selectedProductId == subscription.sku) {
                        Logger2.logInfo(
                            "OnboardOfferFragment",
                            StringFormat.concat("will finish --  purchased done: ", activity.selectedProductId)
                        )
                        // The order id stored under `subs_last_validate_order` guards against
                        // reporting the same purchase twice. When nothing is stored, the default
                        // is an empty string.
                        val trackInstalledId: String? = activity.analyticsHelper.prefs.getString("subs_last_validate_order", "")
                        if (subscription.orderId?.contains("..") != true && trackInstalledId != subscription.orderId) {
                            var productEventName: String? = null
                            // The base billing period is derived only when product details are
                            // loaded. Otherwise a null period goes into the name lookup below.
                            val productDetailsX = activity.selectedProductDetails
                            if (productDetailsX != null) {
                                productEventName = SubscriptionPeriods.basePeriodOf(productDetailsX)
                            }
                            // A product-specific purchase event name wins when it is present and
                            // non-empty. Otherwise the name is built from the base period with
                            // both flags false.
                            val eventPurchase = activity.selectedProduct?.eventPurchase ?: ""
                            val eventName: String? =
                                if (eventPurchase.isEmpty()) {
                                    SubscriptionEventNames.subscriptionEventName(
                                        productEventName,
                                        false,
                                        false
                                    )
                                } else {
                                    eventPurchase
                                }
                            // Event names in this list go through `trackSubscription`, which
                            // carries account id, title, sync time and token. Every other name,
                            // including a null one, goes through the shorter `trackProductEvent`.
                            val ANALYTICS_SUBS_EVENT_SUBS =
                                Arrays.asList<String?>(
                                    "subscription_monthly_soft_complete",
                                    "subscription_monthly_complete",
                                    "subscription_season_complete",
                                    "subscription_yearly_soft_complete",
                                    "subscription_yearly_complete"
                                )
                            if (ANALYTICS_SUBS_EVENT_SUBS.contains(eventName)) {
                                activity.getEventTracker().trackSubscription(
                                    eventName,
                                    subscription.sku,
                                    subscription.orderId,
                                    subscription.accountId,
                                    subscription.subscriptionTitle,
                                    subscription.lastSyncTime,
                                    subscription.purchaseToken
                                )
                            } else {
                                activity.getEventTracker().trackProductEvent(
                                    eventName,
                                    subscription.sku,
                                    subscription.orderId
                                )
                            }
                            // Tablets get one extra `subscription_tablet` product event, on top of
                            // the per-product event above.
                            if (activity.isTablet) {
                                activity.getEventTracker().trackProductEvent(
                                    "subscription_tablet",
                                    subscription.sku,
                                    subscription.orderId
                                )
                            }
                            // `subscription_complete` is sent for every newly seen order, whatever
                            // per-product name was chosen above.
                            activity.getEventTracker().trackSubscription(
                                "subscription_complete",
                                subscription.sku,
                                subscription.orderId,
                                subscription.accountId,
                                subscription.subscriptionTitle,
                                subscription.lastSyncTime,
                                subscription.purchaseToken
                            )
                            activity.getEventTracker().trackSimpleEvent("on_board_p1_subscription_complete")
                            // This branch passes a fixed 0 and an empty string as the last two
                            // arguments, whereas the fallback branch passes the fragment's post
                            // type and article id in those places.
                            activity.getEventTracker().trackAccountSync(
                                activity.sharedViewModel.generateDeviceId(),
                                activity.sharedViewModel.currentAccount.summary,
                                subscription.orderId,
                                activity.selectedProductId,
                                0,
                                ""
                            )
                            // The order id is recorded only after all events are sent. An
                            // exception thrown by a tracker call above therefore leaves the id
                            // unrecorded.
                            activity.analyticsHelper.setLastValidateOrder(subscription.orderId)
                        }
                        // These debug lines run even when tracking was skipped as a duplicate,
                        // because they sit outside the dedup check.
                        Logger2.logDebug(
                            "OnboardOfferFragment",
                            StringFormat.concat("AAA call postSubscribeAction: ", activity.userState?.section)
                        )
                        Logger2.logDebug(
                            "OnboardOfferFragment",
                            StringFormat.concat("AAA call postSubscribeAction: ", activity.userState?.url)
                        )
                        Logger2.logDebug(
                            "OnboardOfferFragment",
                            StringFormat.concat("AAA call postSubscribeAction: ", subscription.orderId)
                        )
                        Logger2.logDebug(
                            "OnboardOfferFragment",
                            StringFormat.concat("AAA call postSubscribeAction: ", activity.selectedProduct?.campaign)
                        )
                        activity.hasLoadedOffer = true
                        break
                    }
                }
            }

            1 -> {
                // A null emission leaves the previously stored product in place rather than
                // clearing it.
                val prd = value as PlaySubscription?
                if (prd != null) {
                    (target as CancelSubscriptionFragment).product = prd
                }
            }

            2 -> {
                val subs = value as PlaySubscription?
                val fragment = target as SubscriptionManagementFragment
                // When the emitted subscription is null, the whole screen keeps whatever it showed
                // before.
                if (subs != null) {
                    // The subscription is stored first and then read back through
                    // `subscriptionArgs`, so all the rendering below uses the property's value.
                    fragment.subscriptionArgs = subs
                    Logger2.logDebug("SubsManagementFragment", "activeSubscriptionLiveData$subs")
                    val sku: String?
                    val subscriptionArgs = fragment.subscriptionArgs
                    if (subscriptionArgs != null) {

                        if (subscriptionArgs.isGooglePlay) {

                            // The sku is kept only for Google Play entries whose `purchaseToken`
                            // is not "P1Y". For example, token "P1M" keeps the sku, "P1Y" gives
                            // "", and a null token keeps the sku because Kotlin's nullable
                            // `equals` returns false. Non-Google entries always get "".
                            sku =
                                if (subscriptionArgs.isGooglePlay && !subscriptionArgs.purchaseToken.equals("P1Y")) subscriptionArgs.sku else ""
                        } else {
                            sku = ""
                        }
                        // Later handlers on the fragment read this sku. The label, name and
                        // purchase-date rows that follow fall back to the raw sku when the title
                        // is empty, and to "N/A" when the timestamp is 0 or less.
                        fragment.productSku = sku
                        (fragment.binding!!.subscriptionLabel as TextView).setText(R.string.subs_subscription)
                        (fragment.binding!!.subscriptionNameText as TextView).setText(if (TextUtils.isEmpty(subscriptionArgs.subscriptionTitle)) subscriptionArgs.sku else subscriptionArgs.subscriptionTitle)
                        (fragment.binding!!.purchaseDateText as TextView).setText(if (subscriptionArgs.timestamp > 0) UiUtil.formatDate(
                                subscriptionArgs.timestamp
                            ) else "N/A")
                        // Renewing subscriptions label the date row as a renewal date, and all
                        // others label it as an expiry date. The same `activeUntilMillisec` value
                        // fills the row in both cases.
                        fragment.binding!!.dateLabelText.setText(if (subscriptionArgs.willRenew) fragment.getString(
                                R.string.subs_renewal_date
                            ) else fragment.getString(R.string.subs_expire_date))
                        // A value of 0 or less shows "N/A" instead of a formatted date.
                        fragment.binding!!.expiryText.setText(if (subscriptionArgs.activeUntilMillisec!! > 0) UiUtil.formatDate(
                                subscriptionArgs.activeUntilMillisec!!
                            ) else "N/A")


                        // The period row is shown only when `purchaseToken` is non-null and
                        // non-empty. Otherwise both its label and value are hidden.
                        if (subscriptionArgs.purchaseToken != null && subscriptionArgs.purchaseToken != "") {
                            fragment.binding!!.periodLabel.setVisibility(View.VISIBLE)
                            fragment.binding!!.periodValue.setVisibility(View.VISIBLE)
                            val binding = fragment.binding!!
                            // `purchaseToken` is matched against period codes. "P4W", "P1M",
                            // "P3M", "P6M", "P1W" and "P1Y" map to localized strings, and any
                            // other value shows "N/A".
                            val periodValue: String? =
                                when (subscriptionArgs.purchaseToken!!) {
                                    "P4W" -> fragment.getString(R.string.subs_period_4week)
                                    "P1M" -> fragment.getString(R.string.subs_period_monthly)
                                    "P3M" -> fragment.getString(R.string.subs_period_3month)
                                    "P6M" -> fragment.getString(R.string.subs_period_6month)
                                    "P1W" -> fragment.getString(R.string.subs_period_weekly)
                                    "P1Y" -> fragment.getString(R.string.subs_period_yearly)
                                    else -> "N/A"
                                }
                            binding.periodValue.setText(periodValue)
                        } else {
                            fragment.binding!!.periodLabel.setVisibility(View.GONE)
                            fragment.binding!!.periodValue.setVisibility(View.GONE)
                        }
                        // The id and start rows are always hidden on this screen. Any exception
                        // raised while hiding them is ignored, and rendering goes on.
                        try {
                            fragment.binding!!.idLabel.setVisibility(View.GONE)
                            fragment.binding!!.idValue.setVisibility(View.GONE)
                            fragment.binding!!.startLabel.setVisibility(View.GONE)
                            fragment.binding!!.startValue.setVisibility(View.GONE)
                        } catch (exception: Exception) {
                        }

                        // The check counts as available only when Play services report
                        // ConnectionResult.SUCCESS. Any other result, such as an outdated or
                        // missing service, counts as unavailable.
                        val isGmsAvailable =
                            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                                fragment.requireContext()
                            ) == com.google.android.gms.common.ConnectionResult.SUCCESS
                        // Offers are shown only for local purchases, on devices with Play
                        // services, when the token is not "P1Y". For example, local with token
                        // "P1M" and services present gives true, and the same with "P1Y" gives
                        // false. The list and its divider are both shown or both hidden according
                        // to this flag.
                        val shouldShowOffer =
                            subscriptionArgs.isLocalPurchase && isGmsAvailable && (!subscriptionArgs.purchaseToken.equals(
                                "P1Y"
                            ))
                        (fragment.binding!!.offersList as RecyclerView).setVisibility(if (shouldShowOffer) View.VISIBLE else View.GONE)
                        fragment.binding!!.offerDivider.setVisibility(if (shouldShowOffer) View.VISIBLE else View.GONE)
                        if (shouldShowOffer) {
                            // The callback and handler are built only when offers are shown, so
                            // `loadProducts` is not called at all when they are hidden.
                            val listener =
                                SingleResultCallback(17, subscriptionArgs, fragment, false)
                            val dispatchHandler =
                                DispatchHandler(18, fragment, listener)
                            fragment.appSettings.loadProducts(dispatchHandler)
                        }
                        // The click listener receives the current subscription object. It is
                        // replaced on each emission, so a click always uses the most recent
                        // subscription.
                        fragment.binding!!.manageButton.setOnClickListener(
                            ClickDispatcher(
                                25,
                                subscriptionArgs,
                                fragment
                            )
                        )
                        // For any store other than "google", the promo group is hidden and a
                        // cancel link is shown instead. Google Play subscriptions hide the link.
                        if ("google" != subscriptionArgs.store) {
                            (fragment.binding!!.promoGroup as Group).setVisibility(View.GONE)
                            // "apple" gets the Apple-specific redirect text, and every other
                            // non-Google store gets the web redirect text. The link becomes
                            // clickable only through the LinkMovementMethod set afterwards.
                            val ios = "apple" == subscriptionArgs.store
                            (fragment.binding!!.cancelLinkText as TextView).setVisibility(View.VISIBLE)
                            if (ios) {
                                (fragment.binding!!.cancelLinkText as TextView).setText(
                                    Html.fromHtml(
                                        fragment.getString(
                                            R.string.subs_cancel_journey_redirect_apple_link
                                        )
                                    )
                                )
                            } else {
                                (fragment.binding!!.cancelLinkText as TextView).setText(
                                    Html.fromHtml(
                                        fragment.getString(
                                            R.string.subs_cancel_journey_redirect_web_link,
                                        )
                                    )
                                )
                            }
                            (fragment.binding!!.cancelLinkText as TextView).setMovementMethod(
                                LinkMovementMethod.getInstance()
                            )
                        } else {
                            (fragment.binding!!.cancelLinkText as TextView).setVisibility(View.GONE)
                        }
                    }
                }
            }

            3 -> {
                // The list may be null here. A null list clears the stored copy, but it does not
                // change the current subscription.
                val newSubscriptions = value as List<PlaySubscription>?
                val activity = target as ArticleDetailFragment
                // Lists are compared by `equals`, which is element-wise, so an emission with the
                // same contents as the stored copy returns early and skips every update below.
                if (activity.offersList == newSubscriptions) {
                    Logger2.logDebug(
                        "ArticleDetailFragment",
                        "[pipa] currentSubscriptionList unchanged"
                    )
                    return
                }
                // This is true only on the very first emission when it carries nothing: no stored
                // copy yet and a null or empty list. In that case the paywall template is not
                // re-shown below.
                val firstTime: Boolean = activity.offersList == null && (newSubscriptions == null || newSubscriptions.isEmpty())
                activity.offersList = if (newSubscriptions == null) null else ArrayList(newSubscriptions)
                Logger2.logDebug("ArticleDetailFragment", "[pipa] billingViewModel subscriptions changed")
                if (newSubscriptions != null) {
                    // The first subscription in state 1 becomes the screen's subscription. When none
                    // matches, the previous value is kept rather than cleared.
                    newSubscriptions.stream().filter { subscription: PlaySubscription -> subscription.getState(Clock.now()) == 1 }
                        .findFirst().ifPresent { subscription: PlaySubscription -> activity.subscription = subscription }
                }
                // The user counts as free unless a subscription is set and it is local. For
                // example, a subscription with `isLocal` false still gives `treatAsFreeUser` true.
                activity.treatAsFreeUser = !(activity.subscription != null && activity.subscription!!.isLocal)
                // Ads and the engagement view are refreshed after the free-user flag is set, so
                // both read its new value.
                activity.updateAdsSettings()
                activity.updateEngagementView()
                // The paywall is shown again only once a template has loaded, and never on the
                // empty first emission. An empty `linkUrl` falls back to the default referrer url.
                if (activity.templateLoaded && !firstTime ) {
                    Logger2.logDebug("ArticleDetailFragment", "[pipa] mPipaRequested so hide paywall template")
                    activity.showPaywallTemplate(if (TextUtils.isEmpty(activity.linkUrl)) activity.defaultReferrerUrl else activity.linkUrl)
                }
            }

            5 -> {
                val fragment = target as ResubscribeOfferFragment
                // Unlike kind 0, this branch casts the value to a non-null list, so a null
                // emission fails at the cast. The branch also has no "already handled" flag, so it
                // relies on the stored order id for deduplication.
                val subscriptions = value as List<PlaySubscription>
                Logger2.logDebug(
                    "ResubscribeOfferFragment",
                    "AAA billingViewModel subscriptions changed " + subscriptions.size + " tobuy: " + fragment.selectedProductId
                )
                for (subscription in subscriptions) {
                    val state: Int = subscription.getState(Clock.now())
                    if (state == 3 || state == 1) {
                        if (fragment.selectedProductId != null && fragment.selectedProductId == subscription.sku) {
                            val token = subscription.orderId
                            // Reading the stored order, sending events and recording the new order
                            // all happen under the OfferSubscriptionDialogFragment class lock.
                            // Other code that locks on the same class cannot interleave with this
                            // check-then-record sequence.
                            synchronized(OfferSubscriptionDialogFragment::class.java) {
                                // When the fragment is no longer attached, this return ends
                                // `onChanged` entirely. Both tracking and the back-stack pop below
                                // are skipped.
                                if (fragment.context === null) return
                                val usedByOrder: String? =
                                    fragment.productCatalog.prefs.getString("subs_last_validate_order", "")
                                if (token?.contains("..") != true && usedByOrder != token) {
                                    // Here the period comes from `selectedOffer`, with no null
                                    // check before the call.
                                    val subsEvent: String? = SubscriptionPeriods.basePeriodOf(
                                        fragment.selectedOffer
                                    )
                                    // The purchase event name from the selected product wins when
                                    // it is non-empty. Otherwise the name is built from the
                                    // period, with `extraBool` as the third flag where the other
                                    // branches pass false.
                                    val eventName: String? =
                                        if (fragment.selectedProduct == null || TextUtils.isEmpty(
                                                fragment.selectedProduct?.eventPurchase
                                            )
                                    ) SubscriptionEventNames.subscriptionEventName(
                                        subsEvent,
                                        false,
                                        fragment.extraBool
                                    ) else fragment.selectedProduct?.eventPurchase
                                    val ANALYTICS_SUBS_EVENT_SUBS =
                                        Arrays.asList<String?>(
                                            "subscription_monthly_soft_complete",
                                            "subscription_monthly_complete",
                                            "subscription_season_complete",
                                            "subscription_yearly_soft_complete",
                                            "subscription_yearly_complete"
                                        )
                                    if (ANALYTICS_SUBS_EVENT_SUBS.contains(eventName)) {
                                        fragment.analyticsTracker?.trackSubscription(
                                            eventName,
                                            fragment.selectedProductId,
                                            token,
                                            subscription.accountId,
                                            subscription.subscriptionTitle,
                                            subscription.lastSyncTime,
                                            subscription.purchaseToken
                                        )
                                    } else {
                                        fragment.analyticsTracker?.trackProductEvent(
                                            eventName,
                                            fragment.selectedProductId,
                                            token
                                        )
                                    }
                                    if (fragment.isTablet) {
                                        fragment.analyticsTracker?.trackProductEvent(
                                            "subscription_tablet",
                                            fragment.selectedProductId,
                                            token
                                        )
                                    }
                                    fragment.analyticsTracker?.trackSubscription(
                                        "subscription_complete",
                                        fragment.selectedProductId,
                                        token,
                                        subscription.accountId,
                                        subscription.subscriptionTitle,
                                        subscription.lastSyncTime,
                                        subscription.purchaseToken
                                    )
                                    // The device id and account summary come from
                                    // `productRepository`, which must be non-null here, or the
                                    // `!!` throws inside the lock.
                                    fragment.analyticsTracker?.trackAccountSync(
                                        fragment.productRepository!!.generateDeviceId(),
                                        fragment.productRepository!!.currentAccount.summary,
                                        subscription.orderId,
                                        fragment.selectedProductId,
                                        0,
                                        ""
                                    )
                                    fragment.productCatalog.setLastValidateOrder(token)
                                }
                            }
                            if (fragment.selectedProduct != null && !TextUtils.isEmpty(fragment.selectedProduct?.campaign) && !TextUtils.isEmpty(
                                    fragment.selectedProduct?.rewardType
                                )
                            ) {
                                throw NullPointerException()
                            }


                            // The screen pops itself off its parent's back stack after the first
                            // matching subscription. The break stops any further elements from
                            // being examined.
                            fragment.parentFragmentManager.popBackStack()
                            break
                        }
                    }
                }
            }

            else -> {

                // Fallback branch for every `kind` not listed above. It follows kind 0's flow but
                // with the OfferSubscriptionFragment's own fields, and it adds a reward-claim step
                // at the end.
                var subscriptions = value as List<PlaySubscription?>?
                val fragment: OfferSubscriptionFragment = target as OfferSubscriptionFragment
                // A null emission becomes an empty list, so nothing below runs for it.
                if (subscriptions == null) subscriptions = ArrayList()
                if (fragment.isReady) {
                    Logger2.logDebug(
                        "OfferSubscriptionFragment",
                        "AAA billingViewModel subscriptions changed BUT will finishing"
                    )
                    return
                }
                Logger2.logDebug(
                    "OfferSubscriptionFragment",
                    "AAA billingViewModel subscriptions changed " + subscriptions.size + " tobuy: " + fragment.productId
                )
                for (subscription in subscriptions) {
                    if (subscription == null) continue
                    val state: Int = subscription.getState(Clock.now())
                    if (state == 3 || state == 1) {
                        if (fragment.productId != null && fragment.productId == subscription.sku) {
                            // Same deduplication as kind 0: the event block runs only for an order
                            // id that contains no ".." and differs from the stored one.
                            val trackInstalledId: String? = fragment.billingRepository.prefs.getString("subs_last_validate_order", "")
                            if (subscription.orderId?.contains("..") != true && trackInstalledId != subscription.orderId) {
                                var subsEvent: String? = null
                                val productDetailsX = fragment.productDetails
                                if (productDetailsX != null) {
                                    subsEvent = SubscriptionPeriods.basePeriodOf(productDetailsX)
                                }
                                // An empty string stands for "no product event name", so the check
                                // below falls back to the period-based name. For example, a
                                // product whose `eventPurchase` is null gives "", which then
                                // becomes `subscriptionEventName(period, false, false)`.
                                val purchaseEventName: String? =
                                    if (fragment.selectedProduct == null || TextUtils.isEmpty(
                                            fragment.selectedProduct?.eventPurchase
                                        )
                                    ) "" else fragment.selectedProduct?.eventPurchase

                                val eventName: String? =
                                    if ((TextUtils.isEmpty(purchaseEventName))) SubscriptionEventNames.subscriptionEventName(
                                        subsEvent,
                                        false,
                                        false
                                    ) else purchaseEventName
                                val ANALYTICS_SUBS_EVENT_SUBS =
                                    Arrays.asList<String?>(
                                        "subscription_monthly_soft_complete",
                                        "subscription_monthly_complete",
                                        "subscription_season_complete",
                                        "subscription_yearly_soft_complete",
                                        "subscription_yearly_complete"
                                    )
                                // As in the other branches, only the five names listed get the
                                // full subscription event. This branch passes `productId` where
                                // kind 0 passes the subscription's sku.
                                if (ANALYTICS_SUBS_EVENT_SUBS.contains(eventName)) {
                                    fragment.myEvent.trackSubscription(
                                        eventName,
                                        fragment.productId,
                                        subscription.orderId,
                                        subscription.accountId,
                                        subscription.subscriptionTitle,
                                        subscription.lastSyncTime,
                                        subscription.purchaseToken
                                    )
                                } else {
                                    fragment.myEvent
                                        .trackProductEvent(
                                            eventName,
                                            fragment.productId,
                                            subscription.orderId
                                        )
                                }
                                if (fragment.isTabletLayout) {
                                    fragment.myEvent.trackProductEvent(
                                        "subscription_tablet",
                                        subscription.sku,
                                        subscription.orderId
                                    )
                                }
                                (fragment.myEvent)
                                    .trackSubscription(
                                        "subscription_complete", subscription.sku,
                                        subscription.orderId,
                                        subscription.accountId,
                                        subscription.subscriptionTitle,
                                        subscription.lastSyncTime,
                                        subscription.purchaseToken
                                    )
                                (fragment.myEvent)
                                    .trackAccountSync(
                                        fragment.accountManager.generateDeviceId(),
                                        fragment.accountManager.currentAccount.summary,
                                        subscription.orderId,
                                        fragment.productId,
                                        fragment.postType,
                                        fragment.articleId
                                    )
                                // The order is recorded after `subscription_complete` and the
                                // account sync call have been sent.
                                fragment.billingRepository.setLastValidateOrder(subscription.orderId)
                            }
                            // These log lines run whether or not tracking was skipped as a
                            // duplicate.
                            Logger2.logDebug(
                                "OfferSubscriptionFragment",
                                StringFormat.concat("AAA call postSubscribeAction: ", fragment.currentAccount.section)
                            )
                            Logger2.logDebug(
                                "OfferSubscriptionFragment",
                                StringFormat.concat("AAA call postSubscribeAction: ", fragment.currentAccount.url)
                            )
                            Logger2.logDebug(
                                "OfferSubscriptionFragment",
                                StringFormat.concat("AAA call postSubscribeAction: ", subscription.orderId)
                            )
                            Logger2.logDebug(
                                "OfferSubscriptionFragment",
                                StringFormat.concat("AAA call postSubscribeAction: ", fragment.selectedProduct?.campaign)
                            )
                            fragment.isReady = true
                            // A reward is claimed only when the selected product has both a
                            // non-empty campaign and a non-empty reward type. Any other case goes
                            // straight to the parent callback.
                            if (fragment.selectedProduct != null && !TextUtils.isEmpty(fragment.selectedProduct?.campaign) && !TextUtils.isEmpty(
                                    fragment.selectedProduct?.rewardType
                                )
                            ) {
                                val accountManager = fragment.accountManager
                                val selectedProduct = fragment.selectedProduct
                                val actionType = selectedProduct?.rewardType
                                val campaign = selectedProduct?.campaign
                                val orderId = subscription.orderId
                                // The same single-event LiveData is handed to the claim block and
                                // observed below, which is how the claim's result gets back to
                                // this fragment.
                                val liveData =
                                    SingleEventLiveData()
                                // The claim runs on the IO dispatcher inside
                                // `accountManager.scope`, so its lifetime follows that scope and
                                // not this fragment.
                                CoroutineLauncher.launch(
                                    accountManager.scope,
                                    Dispatchers.IO,
                                    null,
                                    RewardClaimBlock(
                                        actionType,
                                        campaign,
                                        orderId,
                                        accountManager,
                                        liveData
                                    )
                                )
                                // Observing with the view lifecycle owner means the result is
                                // delivered only while the fragment's view exists.
                                liveData.observe(
                                    fragment.viewLifecycleOwner,
                                    m_2(fragment, 7)
                                )
                            } else {
                                // Without a reward to claim, the nearest StringCallback found for
                                // this fragment is told the purchase finished, with the fragment's
                                // tag as the result. When no callback is found, nothing happens.
                                val callback: StringCallback? = ViewFinder.findCallback(
                                    StringCallback::class.java,
                                    fragment
                                )
                                callback?.onResult("OfferSubscriptionFragment")
                            }
                            // Only the first subscription that matches the product is acted on.
                            break
                        }
                    }
                }
            }
        }
    }

}
