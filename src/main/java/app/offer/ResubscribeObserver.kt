/*
 * Turns LiveData emissions into UI changes on an OfferSubscriptionSheet, with the branch fixed by
 * the type given at construction. Type 0 takes a CounterState and builds product rows from the
 * loaded ProductDetails and the sheet's RawProduct metadata. It merges them into the sheet's rows,
 * either in place of a type-50 row or between the list and its footer, and submits the result to
 * the sheet's adapter. Any other type takes a list of PlaySubscription values and finds the one
 * for the product being bought. For that purchase it logs analytics once per purchase token under
 * a class-level lock, then slides the sheet out.
 */
package app.offer

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Observer
import app.background.SubscriptionEventNames
import app.billing.CounterState
import callbacks.RowCallback
import util.Logger2
import app.model.PlaySubscription
import app.billing.SubscriptionPeriods
import com.android.billingclient.api.ProductDetails
import app.pipa.state.Clock
import com.lorlevex.news.R
import com.lorlevex.news.pipa.json.RawProduct
import java.util.ArrayList
import java.util.Collections

/**
 * The type decides how onChanged casts and handles each value: 0 for product-loading results,
 * anything else for subscription lists. A value of the wrong runtime type fails the cast with a
 * ClassCastException.
 */
class ResubscribeObserver(val fragment: OfferSubscriptionSheet, val type: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // The cast is unchecked, so anything other than a CounterState throws here, before
                // the progress bar or list is touched.
                val callbackState = value as CounterState
                val sheet = fragment
                // A value of -1 leaves the sheet as it is, with the progress bar still showing;
                // every other value hides the bar and resubmits a list.
                if (callbackState.value != -1) {
                    val progressBar = sheet.progressBar!!
                    val list = sheet.uiItems
                    progressBar.setVisibility(View.GONE)
                    val rows = ArrayList<Any?>()
                    // Any exception while building rows is swallowed. The list submitted below
                    // then holds whatever had been added before the failure, possibly nothing.
                    try {
                        val productRows = ArrayList<OfferSubscriptionItem>()
                        // Value 1 produces two text rows, an error and a network hint, instead of
                        // product rows; neither is typed 51.
                        if (callbackState.value == 1) {
                            productRows.add(OfferSubscriptionItem(35, sheet.getString(R.string.onboard_offer_error_connect_google_play)))
                            productRows.add(OfferSubscriptionItem(34, sheet.getString(R.string.onboard_offer_hint_check_network_connection)))
                        } else if (callbackState.isZero()) {
                            val map = callbackState.map
                            for (productId in map.keys as Set<String>) {
                                // Null entries are skipped, and so are ids without a RawProduct in
                                // productsById, so a product must be known to both the billing map
                                // and the sheet to get a row.
                                val productDetails = map[productId] as ProductDetails? ?: continue
                                val rawProduct = sheet.productsById[productId]
                                val storedPosition = sheet.productPositions[productId]
                                // The stored position is the product's index in the sheet's data;
                                // an unknown id falls back to the number of rows added so far,
                                // e.g. 2 when two rows already exist.
                                val position: Int = storedPosition ?: productRows.size
                                if (rawProduct != null) {
                                    // The intro flag is true when the RawProduct allows an intro
                                    // offer; otherwise it takes the offer store's eligibility
                                    // answer.
                                    val offerSubscriptionItem = OfferSubscriptionItem(
                                        position,
                                        51,
                                        rawProduct.style,
                                        productId,
                                        productDetails,
                                        if (rawProduct.allowIntro()) rawProduct.allowIntro() else sheet.offerStore.isIntroOfferEligible(),
                                        rawProduct.title,
                                        rawProduct.highLight,
                                        rawProduct.rewardTitle,
                                        rawProduct.badge,
                                        rawProduct.buttonText,
                                        rawProduct.buttonTextColor,
                                        rawProduct.bgColor
                                    )
                                    // Top-styled products switch from row type 51 to 53 after
                                    // construction.
                                    if (rawProduct.isStyleTop()) {
                                        offerSubscriptionItem.type = 53
                                    }
                                    productRows.add(offerSubscriptionItem)
                                }
                            }
                            // The order comes from OfferSubscriptionItem's own comparison, not
                            // from the map's iteration order.
                            Collections.sort(productRows)
                        }
                        val layout = sheet.offerParameters.layout
                        // With a non-empty layout, the sheet's uiItems list is edited in place.
                        // Without one, the product rows are appended after it, followed by
                        // footerItems, and uiItems itself is left unchanged.
                        if (layout != null && !layout.isEmpty()) {
                            // The product rows replace the first placeholder row of type 50
                            val size: Int = list.size
                            var placeholderIndex = -1
                            var index = 0
                            while (index < size) {
                                if (list[index].type == 50) {
                                    placeholderIndex = index
                                    break
                                }
                                index++
                            }
                            // With no type-50 row, the product rows are dropped and only the
                            // existing list is submitted. Because the row is removed from uiItems,
                            // a later emission finds none and adds no product rows.
                            if (placeholderIndex > -1) {
                                list.removeAt(placeholderIndex)
                                list.addAll(placeholderIndex, productRows)
                            }
                            rows.addAll(list)
                        } else {
                            rows.addAll(list)
                            rows.addAll(productRows)
                            rows.addAll(sheet.footerItems)
                        }
                    } catch (ignored: Exception) {
                    }
                    // A new list object is submitted on each emission, with RowCallback(this, 24)
                    // as the second argument to submitList.
                    sheet.offerAdapter!!.submitList(rows, RowCallback(this, 24))
                }
            }
            else -> {
                // Every non-zero type expects a List, whose elements are then cast to
                // PlaySubscription without a check.
                val subscriptions = value as List<*>
                Logger2.log("m", "AAA billingViewModel subscriptions changed " + subscriptions.size + " tobuy: " + fragment.productId)
                for (playSubscription in subscriptions as List<PlaySubscription>) {
                    // Only subscriptions whose state at the current clock is 3 or 1 are
                    // considered.
                    val status = playSubscription.getState(Clock.now())
                    if (status != 3 && status != 1) {
                        continue
                    }
                    val productIdToBuy = fragment.productId
                    // With no productId on the sheet, nothing matches, so no event is logged and
                    // the sheet is not animated.
                    if (productIdToBuy == null || productIdToBuy != playSubscription.sku) {
                        continue
                    }
                    val sheet = fragment
                    val purchaseToken = playSubscription.purchaseToken
                    // The lock is the PurchaseValidationLock class object, so reading the last
                    // validated token and storing the new one happen as one step for all code that
                    // locks on it.
                    synchronized(PurchaseValidationLock::class.java) {
                        // This return leaves onChanged entirely, so a detached sheet is neither
                        // logged nor animated.
                        if (sheet.context == null) {
                            return
                        }
                        val lastValidatedOrder = sheet.offerTracker.prefs.getString("subs_last_validate_order", "")
                        // Logging happens once per token: a token equal to the stored
                        // subs_last_validate_order is skipped, and tokens containing ".." are
                        // never logged.
                        if ((purchaseToken == null || !purchaseToken.contains("..")) && lastValidatedOrder != purchaseToken) {
                            val category = SubscriptionPeriods.basePeriodOf(sheet.selectedOffer)
                            val selectedProduct = sheet.selectedRawProduct
                            // A non-empty eventPurchase on the selected product is used as is.
                            // Otherwise the name is derived from the selected offer's base period
                            // and closeEnabled, with false as the second argument.
                            val eventName = if (selectedProduct != null && !TextUtils.isEmpty(selectedProduct.eventPurchase)) selectedProduct.eventPurchase
                            else SubscriptionEventNames.subscriptionEventName(category, false, sheet.closeEnabled)
                            // These five names are logged with currency, price, micros and billing
                            // period; any other name gets the plain purchase event.
                            if ("subscription_monthly_soft_complete" == eventName
                                || "subscription_monthly_complete" == eventName
                                || "subscription_season_complete" == eventName
                                || "subscription_yearly_soft_complete" == eventName
                                || "subscription_yearly_complete" == eventName
                            ) {
                                sheet.trackingHelper.logPurchaseEventWithPrice(
                                    eventName,
                                    sheet.productId,
                                    purchaseToken,
                                    playSubscription.currencyCode,
                                    playSubscription.price,
                                    playSubscription.priceMicros,
                                    playSubscription.billingPeriod
                                )
                            } else {
                                sheet.trackingHelper.logPurchaseEvent(eventName, sheet.productId, purchaseToken)
                            }
                            // Tablets get an extra subscription_tablet event on top of the
                            // specific one.
                            if (sheet.isTabletDevice) {
                                sheet.trackingHelper.logPurchaseEvent("subscription_tablet", sheet.productId, purchaseToken)
                            }
                            // subscription_complete is logged with price for every new token,
                            // whatever specific name was used above.
                            sheet.trackingHelper.logPurchaseEventWithPrice(
                                "subscription_complete",
                                sheet.productId,
                                purchaseToken,
                                playSubscription.currencyCode,
                                playSubscription.price,
                                playSubscription.priceMicros,
                                playSubscription.billingPeriod
                            )
                            // Also records the user id, the account's updatedAt as a string, the
                            // post type and the article id alongside the purchase.
                            sheet.trackingHelper.logSubscriptionComplete(
                                sheet.productRepository.getUserId(),
                                sheet.productRepository.currentAccount.updatedAt.toString(),
                                playSubscription.purchaseToken,
                                sheet.productId,
                                sheet.postType,
                                sheet.articleId
                            )
                            // Storing the token makes a repeated emission of the same subscription
                            // skip all the logging above.
                            sheet.offerTracker.setLastValidateOrder(purchaseToken)
                        }
                    }
                    // The exit animation runs for the matching subscription even when logging was
                    // skipped, and the break below stops after that first match.
                    val endCallback = RowCallback(sheet, 23)
                    // Slides the sheet down by its measured height (selectedIndex) over 250 ms. RowCallback(sheet, 23)
                    // runs when it ends.
                    val animator: ValueAnimator = ObjectAnimator.ofFloat(sheet.contentRoot, View.TRANSLATION_Y, 0.0f, sheet.selectedIndex.toFloat())
                    // AlphaAnimatorUpdateListener(sheet, 1) is called on every frame of the slide.
                    animator.addUpdateListener(AlphaAnimatorUpdateListener(sheet, 1))
                    val animatorSet = AnimatorSet()
                    animatorSet.playTogether(animator)
                    animatorSet.setInterpolator(DecelerateInterpolator())
                    animatorSet.setDuration(250L)
                    animatorSet.start()
                    animatorSet.addListener(AnimatorEndListener(1, endCallback))
                    break
                }
            }
        }
    }
}
