/*
 * A non-zero code is passed to the billing view model together with the fragment's payment info.
 * For each type 5 action that carries offers, every offer's track id is stored under its product
 * id, and selectedRawProduct ends on the last offer. subscriptionState is then reset. Type 5
 * actions without offers are skipped, including that reset.
 */
package app.account

import androidx.lifecycle.Observer
import app.analytics.RegistrationAnalytics
import app.pipa.state.PipaAction

/**
 * Observes billing response codes (type 0) or lists of pipa actions (other types)
 * for the subscription management screen.
 */
class PipaActionObserver internal constructor(
    val viewModel: SubscriptionManagementFragment,
    val type: Int) : Observer<Any> {

    override fun onChanged(item: Any) {
        if (type == 0) {
            val code = item as Int
            // a code of 0 is ignored
            if (code != 0) {
                viewModel.billingViewModel.onBillingError(code, viewModel.paymentInfo())
            }
        } else {
            val actionItems = item as List<PipaAction>
            for (act in actionItems) {
                if (act.type == 5) {
                    val googleOffers = act.payload?.offerParameters?.googleOffers ?: continue
                    for (offer in googleOffers) {
                        RegistrationAnalytics.sessionMap[offer.productId] = offer.offerTrackId
                        viewModel.selectedRawProduct = offer
                    }
                    RegistrationAnalytics.subscriptionState = null
                }
            }
        }
    }
}
