/*
 * Turns LiveData updates into changes on an offer dialog, in one of two modes fixed at
 * construction. In mode 0 the value is a CounterState. The observer rebuilds the fragment's
 * loadedIds either from two connection-error rows or from the product details joined with
 * productsById and productPositions, then hands the rows to offersAdapter. In any other mode the
 * value is a list of PlaySubscription. For the first subscription in state 3 or 1 whose sku equals
 * the fragment's productId, it sends purchase analytics once per order id, records that order in
 * prefs and finishes the offer. All reads and writes go straight to the fragment's fields, so
 * those must be set before updates arrive.
 */
package app.offer

import android.text.TextUtils
import androidx.lifecycle.Observer
import app.background.SubscriptionEventNames
import app.billing.CounterState
import com.android.billingclient.api.ProductDetails
import util.Logger2 as AppLog
import app.model.PlaySubscription
import app.billing.SubscriptionPeriods
import app.pipa.state.Clock
import com.lorlevex.news.R
import com.lorlevex.news.pipa.json.RawProduct
import java.util.Collections

/**
 * Holds no state of its own beyond the fragment and mode. Because mode decides which type
 * onChanged casts the value to, each instance must observe LiveData of the matching type or the
 * cast throws.
 */
class OfferStateObserver(
    private val fragment: OfferSubscriptionDialogFragment,
    private val mode: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                val state = value as CounterState
                // A fresh list replaces loadedIds on every update, so rows from an earlier state
                // never remain. A state whose value is not 1 and that is not zero leaves the list
                // empty, and that empty list is still submitted below.
                fragment.loadedIds = ArrayList()
                if (state.value == 1) {
                    fragment.loadedIds.add(
                        OfferSubscriptionItem(
                            35,
                            fragment.getString(R.string.onboard_offer_error_connect_google_play)
                        )
                    )
                    fragment.loadedIds.add(
                        OfferSubscriptionItem(
                            34,
                            fragment.getString(R.string.onboard_offer_hint_check_network_connection)
                        )
                    )
                } else if (state.isZero()) {
                    // Keys are product ids. An entry whose ProductDetails is null is skipped, and
                    // an id with no entry in productsById builds no item.
                    val productDetailsMap = state.map as MutableMap<String, ProductDetails?>
                    val products = ArrayList<OfferSubscriptionItem>()
                    for (sku in productDetailsMap.keys) {
                        val rawProduct: RawProduct? = fragment.productsById[sku]
                        val pd = productDetailsMap[sku] ?: continue

                        val highLight = if (rawProduct != null) rawProduct.highLight else null
                        // The position is the product's index in the configured offers. An id
                        // without one falls back to the number of items built so far, e.g. 2 after
                        // two products, so it can equal a configured position.
                        var pos = fragment.productPositions[sku]
                        if (pos == null) {
                            pos = products.size
                        }
                        if (rawProduct != null) {
                            // Intro eligibility is true when the raw product allows it; otherwise
                            // the view model's isIntroOfferEligible answers, which needs
                            // productViewModel to be set.
                            val item = OfferSubscriptionItem(
                                pos,
                                51,
                                rawProduct.style,
                                sku,
                                pd,
                                if (rawProduct.allowIntro()) rawProduct.allowIntro() else fragment.productViewModel!!.isIntroOfferEligible(),
                                rawProduct.title,
                                highLight,
                                rawProduct.rewardTitle,
                                rawProduct.badge,
                                rawProduct.buttonText,
                                rawProduct.buttonTextColor,
                                rawProduct.bgColor
                            )
                            // Top-style products switch from type 51 to 53 after construction,
                            // keeping every other field the constructor filled.
                            if (rawProduct.isStyleTop()) {
                                item.type = 53
                            }
                            products.add(item)
                        }
                    }
                    // Sorting uses OfferSubscriptionItem's own natural ordering, so the map's key
                    // iteration order does not fix the order of the rows.
                    Collections.sort<OfferSubscriptionItem?>(products)
                    fragment.loadedIds.addAll(products)
                }
                val rows: List<Any> = fragment.loadedIds
                fragment.offersAdapter!!.submitList(rows)
            }
            else -> {
                // Generic types are erased at runtime, so elements are not checked as
                // PlaySubscription until they are read in the loop.
                @Suppress("UNCHECKED_CAST")
                val subscriptions = value as List<PlaySubscription>
                AppLog.debug(
                    "p",
                    "AAA billingViewModel subscriptions changed " + subscriptions.size + " tobuy: " + fragment.productId
                )
                for (subscription in subscriptions) {
                    // Each subscription's state is taken at the current clock time, and only
                    // states 3 and 1 go on to the product check.
                    val status = subscription.getState(Clock.now())
                    if (status != 3 && status != 1) {
                        continue
                    }
                    val productToBuy = fragment.productId
                    // With a null productId nothing is being bought in this dialog, so no
                    // subscription matches and the loop ends without finishing the offer.
                    if (productToBuy == null || productToBuy != subscription.sku) {
                        continue
                    }
                    val orderId = subscription.orderId
                    // Locking on the class object makes the read of the last order and its
                    // recording one step across every dialog instance, so two observers cannot
                    // both track the same order.
                    synchronized(OfferSubscriptionDialogFragment::class.java) {
                        if (fragment.context == null) {
                            // A fragment without a context ends onChanged entirely, not just this
                            // iteration, so neither tracking nor finishOffer happens.
                            return
                        }
                        val lastOrder = fragment.sessionController!!.prefs
                            .getString("subs_last_validate_order", "")
                        // An order is tracked once, and ids containing ".." are skipped
                        if ((orderId == null || !orderId.contains("..")) && lastOrder != orderId) {
                            // wallType is only used when the raw product has no eventPurchase; in
                            // that case the !! requires basePeriodOf to return a period for
                            // selectedOffer.
                            val wallType = SubscriptionPeriods.basePeriodOf(fragment.selectedOffer)
                            val rawProduct = fragment.selectedProduct
                            val eventName = if (rawProduct != null && !TextUtils.isEmpty(rawProduct.eventPurchase)) rawProduct.eventPurchase else SubscriptionEventNames.subscriptionEventName(
                                wallType!!, false, fragment.showCancel
                            )
                            // The five named completion events are sent through trackPurchase with
                            // currency, price, micros and purchase time. Any other event name goes
                            // through trackOrder with only product and order id.
                            if ("subscription_monthly_soft_complete" == eventName
                                || "subscription_monthly_complete" == eventName
                                || "subscription_season_complete" == eventName
                                || "subscription_yearly_soft_complete" == eventName
                                || "subscription_yearly_complete" == eventName
                            ) {
                                fragment.analytics!!.trackPurchase(
                                    eventName,
                                    fragment.productId,
                                    orderId,
                                    subscription.currency,
                                    subscription.price,
                                    subscription.priceMicros,
                                    subscription.purchaseTime
                                )
                            } else {
                                fragment.analytics!!.trackOrder(eventName, fragment.productId, orderId)
                            }
                            if (fragment.isLargeScreen) {
                                fragment.analytics!!.trackOrder("subscription_tablet", fragment.productId, orderId)
                            }
                            // Every newly tracked order also reports the generic
                            // subscription_complete purchase and the subscriber record, whichever
                            // event name was chosen above.
                            fragment.analytics!!.trackPurchase(
                                "subscription_complete",
                                fragment.productId,
                                orderId,
                                subscription.currency,
                                subscription.price,
                                subscription.priceMicros,
                                subscription.purchaseTime
                            )
                            fragment.analytics!!.trackSubscriber(
                                fragment.repository!!.getUserId(),
                                fragment.repository!!.currentAccount.updatedAt.toString(),
                                subscription.orderId,
                                fragment.productId,
                                fragment.postType,
                                fragment.articleId
                            )
                            // Recording the order after all tracking means a later update with the
                            // same order id fails the check above, e.g. a stored order A and an
                            // incoming order A send nothing again.
                            fragment.sessionController!!.setLastValidateOrder(orderId)
                        }
                    }
                    if (!TextUtils.isEmpty(fragment.selectedProduct!!.campaign)
                        && !TextUtils.isEmpty(fragment.selectedProduct!!.rewardType)
                    ) {
                        // Fails fast when no reward handler is attached
                        fragment.rewardHandler!!
                    }
                    // The offer finishes even when tracking was skipped as a repeat. The break
                    // then ignores any further matching subscriptions in the list.
                    fragment.finishOffer(false, false)
                    break
                }
            }
        }
    }
}
