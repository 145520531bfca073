/*
 * Runs one of two background jobs for a PurchaseRepository, chosen by kind. Kind 0 wires the
 * repository's user state and purchase updates to two PurchaseCollector instances and keeps
 * collecting both. Any other kind is a one-shot check. After two seconds, if any stored
 * subscription is active, each entry is verified with the backend, or by a pinned-account
 * verification for entries excluded from store checks. Two seconds later, if any entry is expired
 * or not sure, a verification of the whole account is launched.
 */
package app.billing

import android.util.Log
import androidx.lifecycle.asFlow
import app.account.AccountManagementViewModel
import app.analytics.PageTrackingAttributes
import app.model.PlaySubscription
import app.model.SubscriptionState
import app.pipa.state.Clock
import app.player.ResultCallback2
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SubscriptionRefresher(val repository: PurchaseRepository, val kind: Int) {
    suspend fun refresh() {
        when (kind) {
            0 -> coroutineScope {
                // userState never completes: its collector runs beside the purchase updates'.
                launch { repository.dataStore.userState.collect(PurchaseCollector(repository, 0)) }
                // Runs in the scope's own coroutine, so refresh returns only once both collections
                // end or the scope is cancelled.
                repository.billingLifecycle.purchases.asFlow().collect(
                    PurchaseCollector(repository, 1)
                )
            }

            else -> {
                val subsRepository = repository.subsRepository
                // The delay comes before reading subscriptionsFlow, so the list is whatever it
                // holds two seconds after the call.
                delay(2000L)
                val all =
                    subsRepository.subscriptionsFlow.value as List<PlaySubscription>?
                val subscriptions = all
                    ?.filter {
                        return@filter it.isActiveAt(Clock.now())
                    }
                    ?.toMutableList()
                if (subscriptions.isNullOrEmpty().not()) {
                    Log.d(
                        PurchaseRepository.TAG,
                        "AAA +++ doCheckSubscriptions ... need refresh!!!"
                    )
                    // needCheck: without a store, anything but the two placeholder skus is
                    // checked; with a store, anything but chargebee and apple. Example: store null
                    // with sku "_web_sub_placeholder" is skipped, and so is store "apple".
                    all?.forEach { purchase ->
                        @Suppress("LiftReturnOrAssignment") val needCheck =
                            if (purchase.store.isNullOrEmpty()) {
                                "_web_sub_placeholder" != purchase.sku && "_apple_sub_placeholder" != purchase.sku
                            } else {
                                (purchase.store != "chargebee" && purchase.store != "apple")
                            }
                        if (needCheck) {
                            val s = purchase.sku
                            val p = purchase.productType
                            // Entries lacking sku or productType are passed over, with no fallback
                            // verification.
                            if (s != null && p != null) {
                                subsRepository.verifySubscription(
                                    account = repository.account,
                                    fcmToken = repository.deviceId,
                                    sku = s,
                                    timeInMills = purchase.timestamp,
                                    purchaseToken = p,
                                    redirectUrl = repository.redirectUrl,
                                    pageTrackingAttributes = PageTrackingAttributes()
                                )
                                Clock.markChecked()
                            }
                        } else {
                            // Runs once per excluded entry, so several excluded entries on a
                            // pinned account launch several verifications.
                            if (repository.account.isPinned) {
                                subsRepository.launchVerification(
                                    user = repository.account.url,
                                    fcmToken = repository.userId,
                                    block = ResultCallback2(
                                        repository,
                                        23
                                    )
                                )
                            }
                        }
                    }
                }
                // Second wait; the list is then read again, so any change made meanwhile is seen.
                delay(2000L)
                // An empty list gives no refresh.
                val needRefresh = (subsRepository.subscriptionsFlow.value as Iterable<PlaySubscription>).any {
                    // getState gives 1 (active), 2 (expired) or 3 (not sure); any other value
                    // throws, and a single expired or not-sure entry triggers the refresh.
                    val state = when (it.getState(Clock.now())) {
                        1 -> SubscriptionState.ACTIVE
                        2 -> SubscriptionState.EXPIRED
                        3 -> SubscriptionState.NOT_SURE
                        else -> throw NoWhenBranchMatchedException()
                    }
                    when (state) {
                        SubscriptionState.ACTIVE -> false
                        SubscriptionState.EXPIRED, SubscriptionState.NOT_SURE -> true
                    }
                }
                if (needRefresh) {
                    Log.d(PurchaseRepository.TAG, "AAA refreshSubscriptions()")
                    subsRepository.launchVerification(
                        repository.account.url,
                        repository.userId,
                        ResultCallback2(repository, 24)
                    )
                }
            }
        }
    }
}
