package androidx.lifecycle

import app.offer.OfferSubscriptionFragment
import app.offer.StringCallback
import util.ViewFinder

/**
 * Observers that capture one screen; [kind] picks the body. Kind 7: the reward claimed after an
 * offer purchase has answered, so the fragment's StringCallback is told the offer finished, as it
 * is when there is no reward to claim. Kinds 6 (ResubscribeOfferFragment's purchases observer) and
 * 4 (CancelSubscriptionFragment's free-access claim, observing the deferral's outcome on
 * refreshSignal) have no body here: nothing beside their callers tells what they do.
 */
class m_2(private val owner: Any, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            7 -> {
                val fragment = owner as OfferSubscriptionFragment
                val callback = ViewFinder.findCallback(StringCallback::class.java, fragment)
                callback?.onResult("OfferSubscriptionFragment")
            }
        }
    }
}
