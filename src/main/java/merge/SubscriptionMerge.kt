package merge

import app.pipa.state.Clock
import util.Logger2

/**
 * The onComplete step handed to PlaySubsRepository.mergeSubscriptions: it logs which merge ended,
 * kind 5 after a verified purchase, kind 6 after a fetch of the active subscriptions. The stored
 * subscriptions changed, so the paywall rules evaluate their users again.
 */
class SubscriptionMerge(val kind: Int) : () -> Unit {
    override fun invoke() {
        Logger2.debug("PlaySubsRepository", if (kind == 5) "mergeSubscriptions() done after verify" else "mergeSubscriptions() done after fetch")
        Clock.refresh()
    }
}
