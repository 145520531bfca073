/*
 * Serves as the observer callbacks of OnboardOfferFragment, with the type passed at construction
 * choosing what to do with each value. Types 0 and 1 store the selected plan and the user state on
 * the fragment. Type 2 builds the offer list from product details, and its isPinned checks read
 * the userState stored by type 1. Type 3 reports billing result codes, type 4 opens the Play Store
 * subscriptions page, type 5 shows a restore toast, and any other type handles a loaded
 * subscription. Every branch works by writing to the fragment's fields or calling its members
 * directly.
 */
package onboard

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import app.background.CacheRegistry
import com.lorlevex.news.pipa.json.RawProduct
import com.android.billingclient.api.ProductDetails
import app.billing.CounterState
import util.Logger2
import app.model.ArticleState
import app.model.PlaySubscription
import app.offer.OfferSubscriptionItem
import app.ui2.RetryAction
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lorlevex.news.R

/**
 * Each instance handles one type for its whole life, so a separate instance is needed for each
 * observed source.
 */
class OnboardOfferObserver(private val fragment: OnboardOfferFragment, private val type: Int) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        when (type) {
            0 -> {
                // The cast accepts null, but a value of any other type throws ClassCastException.
                fragment.selectedPlan = it as String?
            }
            1 -> {
                // Read later by type 2; while it is null, the ?. checks there treat the user as
                // not pinned and use 66.
                fragment.userState = it as ArticleState?
            }
            2 -> {
                val counterState = it as CounterState
                fragment.binding!!.loadingIndicator.visibility = View.GONE
                Log.e("OnboardOfferFragment", "skusWithProductDetails return value")
                // Replaced with a new list on every emission, so repeated results do not pile up.
                fragment.offerItems = ArrayList()
                val items = ArrayList<OfferSubscriptionItem>()

                // Value 1 shows two message rows, codes 35 and 34, instead of products.
                if (counterState.value == 1) {

                    fragment.offerItems.add(OfferSubscriptionItem(35, fragment.getString(R.string.onboard_offer_error_connect_google_play)))
                    fragment.offerItems.add(OfferSubscriptionItem(34, fragment.getString(R.string.onboard_offer_hint_check_network_connection)))
                    v_2.z(fragment.offerItems, 73)
                    if (fragment.userState?.isPinned == true) {
                        v_2.z(fragment.offerItems, 69)
                    } else {
                        v_2.z(fragment.offerItems, 66)
                    }

                } else {
                    if (!counterState.isZero()) {
                        // Any other non-zero state returns here, which leaves the indicator hidden
                        // and the adapter with its earlier list even though offerItems was just
                        // emptied.
                        return
                    }

                    // Link each returned product to its cached product data
                    val productMap = counterState.map!!
                    for (key in productMap.keys) {
                        val obj = productMap[key]
                        // Products with no details, or with no cached RawProduct under the same
                        // key, are skipped.
                        if (obj == null) {
                            continue
                        }
                        val value = CacheRegistry.itemsById[key] as RawProduct?
                        if (value == null) {
                            continue
                        }
                        // A missing or non-Int entry puts the item at index 0.
                        val index = (CacheRegistry.itemsByKey[key] as? Int) ?: 0
                        // The intro flag is true whenever the product allows an intro; otherwise
                        // the billing lifecycle decides eligibility.
                        val item = OfferSubscriptionItem(index, 52, value.style, key as String,
                          obj as ProductDetails, if (value.allowIntro()) value.allowIntro() else fragment.billingClientLifecycle.isIntroOfferEligible(),
                            value.title, value.highLight, value.rewardTitle, value.badge,
                            value.buttonText, value.buttonTextColor, value.bgColor)

                        if (value.isStyleTop) {
                            // Items are type 52 by default and type 53 when the cached product is
                            // top-styled.
                            item.type = 53
                        }
                        items.add(item)

                        Logger2.debug("OnboardOfferFragment", "AAA " + obj)
                    }
                    // Uses OfferSubscriptionItem's own ordering before the fixed rows are added.
                    items.sort()

                    fragment.offerItems.addAll(items)

                    v_2.z(fragment.offerItems, 68)
                    v_2.z(fragment.offerItems, 73)

                    v_2.z(fragment.offerItems, if (fragment.userState?.isPinned == true) 69 else 66)
                }

                // toList() submits a new list, so later changes to offerItems do not alter what
                // the adapter compared.
                fragment.adapterOffer.submitList(fragment.offerItems.toList())
                Log.e("OnboardOfferFragment", "adapterOffer.submitList product return")
            }
            3 -> {
                val result = it as Int?
                if (result != 0) {
                    // Every non-zero code goes to onBillingError along with the fragment's
                    // tracking context.
                    fragment.billingViewModel.onBillingError(result!!, fragment.buildTrackingContext())
                }
            }
            4 -> {
                val sku = it as String?
                Logger2.debug("OnboardOfferFragment", "Viewing subscriptions on the Google Play Store, already bought")
                // With no sku the general subscriptions page opens; otherwise the package name and
                // sku are added as query parameters.
                val url = if (sku == null) {
                    "https://play.google.com/store/account/subscriptions"
                } else {
                    String.format("https://play.google.com/store/account/subscriptions?package=%s&sku=%s",
                      fragment.context?.packageName, sku)
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                fragment.startActivity(intent)
            }
            5 -> {
                // A count above zero confirms the restore, and zero or less reports that no
                // purchases were found.
                if ((it as Int) > 0) {

                    Toast.makeText(fragment.activity,
                      R.string.offer_purchase_restored,
                      Toast.LENGTH_LONG).show()

                } else {

                    Toast.makeText(fragment.activity,
                      R.string.subs_no_android_purchases,
                      Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                val sub = it as PlaySubscription?
                if (sub != null) {
                    // Setting settingsLoaded makes a notification-page back action clear the whole
                    // onboarding stack instead of going back one page.
                    fragment.onboardViewModel.settingsLoaded = true
                    fragment.onboardViewModel.handleAction(RetryAction.INSTANCE)
                }
            }
        }
    }

}
