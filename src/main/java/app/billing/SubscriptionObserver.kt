/*
 * Serves SubscriptionViewModel's LiveData wiring, chosen by kind. Kind 0 builds Room LiveData over
 * the play_subscriptions table, kind 1 posts a subscription list into localSubsLive, and other
 * kinds choose the selected subscription.
 */
package app.billing

import app.bridge3.DatabaseQueryFunction
import app.model.PlaySubscription
import app.pipa.state.Clock
import util.Logger2

internal class SubscriptionObserver(
    private val kind: Int,
    private val viewModel: SubscriptionViewModel
) : Function1<Any?, Any> {
    override fun invoke(p0: Any?): Any =
        when (kind) {
            0 -> viewModel.subsRepo.postDatabase
                .invalidationTracker
                .createLiveData(
                    arrayOf("play_subscriptions"),
                    false,
                    DatabaseQueryFunction(3)
                )
            1 -> {
                val playSubs = p0 as List<PlaySubscription>
                Logger2.log(
                    "SubscriptionViewModel",
                    "onChanged playSubscriptions from localDataSource.playSubscriptionList"
                )
                viewModel.localSubsLive.postValue(playSubs)
            }
            else -> {
                val localSubs = p0 as List<PlaySubscription>
                // Prefers an active Google Play subscription, then any active one, and otherwise
                // null. For example, given an expired Play entry and an active non-Play entry, the
                // non-Play entry is chosen. A checked entry with a null activeUntilMillisec
                // throws.
                val activePlaySubscription = localSubs.find {
                    it.isGooglePlay && Clock.now() < it.activeUntilMillisec!!
                } ?: localSubs.find {
                    Clock.now() < it.activeUntilMillisec!!
                }
                viewModel.selectedSubLive.postValue(activePlaySubscription)
            }
        }
}
