/*
 * A function object whose kind picks what a passed value does to OfferSubscriptionFragment. Kind 0
 * stores the value as the pending restore id, kind 1 reports a billing code, kind 2 opens the Play
 * Store subscriptions page, and any other kind shows a toast for a restore count.
 */
package app.offer

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import util.Logger2
import com.lorlevex.news.R

class OfferSubscriptionAction(val fragment: OfferSubscriptionFragment, val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.pendingRestoreId = value as String?
            1 -> {
                // The cast needs a non-null Int, and a null or other type throws. A code of 0 is
                // the billing success code, so only nonzero codes reach onBillingError.
                val i = value as Int
                if (i != 0) {
                    fragment.billingViewModel.onBillingError(i, fragment.getBillingParams())
                }
            }
            2 -> {
                val sku = value as String?
                Logger2.info("OfferSubscriptionFragment", "Viewing subscriptions on the Google Play Store, already bought")
                // With no sku, the general subscriptions page opens; otherwise the query names
                // this app's package and the sku.
                val url = if (sku == null) "https://play.google.com/store/account/subscriptions"
                          else String.format("https://play.google.com/store/account/subscriptions?package=%s&sku=%s",
                              fragment.requireActivity().applicationContext.packageName, sku)
                
                val webIntent = Intent("android.intent.action.VIEW")
                webIntent.data = Uri.parse(url)
                fragment.startActivity(webIntent)
            }
            else -> {
                val restoredCount = value as Int
                if (restoredCount > 0) {
                    Toast.makeText(fragment.requireContext(), R.string.offer_purchase_restored,
                        Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(fragment.requireContext(), R.string.subs_no_android_purchases,
                        Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
