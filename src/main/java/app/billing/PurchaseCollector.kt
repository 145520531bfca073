/*
 * Collects one of two flows for a PurchaseRepository, chosen by kind. Kind 0 stores each emitted
 * value as the repository's redirectUrl. Any other kind treats values as purchase lists and
 * uploads the purchases that need it. Purchase lists are ignored until redirectUrl is non-null, so
 * the kind 0 collector must have received a value first.
 */
package app.billing

import util.Logger2
import app.model.PlaySubscription
import app.pipa.state.Clock
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector

class PurchaseCollector(val repository: PurchaseRepository, val kind: Int) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                repository.redirectUrl = value as String?
            }

            else -> {
                val purchases = value as List<Purchase>?
                val r = repository.redirectUrl
                if (purchases != null && r != null) {
                    // A purchase needs upload when it is not acknowledged, or when it is
                    // acknowledged but no known subscription carries its purchaseToken. Example:
                    // an acknowledged purchase whose token matches a stored subscription is
                    // dropped.
                    val needUpload = purchases.filter {
                        Logger2.log(PurchaseRepository.TAG, "purchaseUpdateEvent()  " + it.products[0])
                        // The return leaves emit, so purchases already accepted by the filter in
                        // this list are not uploaded either.
                        if (it.products.isNotEmpty() && it.products[0] == "google.donation.10dollar") {
                            Logger2.log(
                                PurchaseRepository.TAG,
                                "purchaseUpdateEvent() for a donation, skip!!! google.donation.10dollar"
                            )
                            // A donation stops handling of the whole update.
                            return
                        }
                        if (!it.isAcknowledged) {
                            return@filter true
                        }
                        return@filter (repository.subsRepository.subscriptionsFlow.value as List<PlaySubscription>).none { subscription ->
                            subscription.purchaseToken != null && subscription.purchaseToken == it.purchaseToken
                        }
                    }
                    if (needUpload.isNotEmpty()) {
                        val account = repository.account
                        repository.sendPurchasesForAccount(needUpload, account, r)
                        // Marked only when something was sent.
                        Clock.markChecked()
                    }
                }
            }
        }
    }
}
