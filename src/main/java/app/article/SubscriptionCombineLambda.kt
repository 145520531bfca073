package app.article

import app.model.PlaySubscription
import app.repository.PlaySubsRepository
import com.android.billingclient.api.Purchase
import kotlin.coroutines.Continuation

/**
 * Kind 1, the combine step of PlaySubsRepository's subscription flow: the stored play_subscriptions
 * rows, each marked as a local purchase when the billing client holds a matching active purchase.
 * While the purchases are not known yet, the rows keep their stored state.
 */
class SubscriptionCombineLambda(
    val kind: Int,
    val repository: PlaySubsRepository,
    val continuation: Continuation<*>?,
) : suspend (Any?, List<Purchase>?) -> Any? {
    override suspend fun invoke(rows: Any?, purchases: List<Purchase>?): Any? {
        @Suppress("UNCHECKED_CAST")
        val entitlements = rows as List<PlaySubscription>?
        if (purchases != null) {
            PlaySubsRepository.syncPurchaseState(entitlements, purchases)
        }
        return entitlements
    }
}
