/*
 * Holds the subscription state that screens observe. localSubsLive and selectedSubLive are fed
 * from the play_subscriptions table, while fetchSignal, refreshSignal and promoOffer carry one-off
 * events. The init block runs after every property above it has been initialised, which it needs
 * because it wires sources into them.
 */
package app.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.article.SingleEventLiveData
import app.bridge3.DatabaseQueryFunction
import app.model.PlaySubscription
import app.repository.PlaySubsRepository
import app.ui.FunctionObserver

// selectedSubLive holds an active Google Play subscription if there is one, otherwise any active subscription, or null.
class SubscriptionViewModel(
    val subsRepo: PlaySubsRepository
) : ViewModel() {

    val localSubs: MutableLiveData<List<PlaySubscription>> = MutableLiveData()
    /**
     * Holds null until a source emits.
     */
    val localSubsLive: MediatorLiveData<List<PlaySubscription>> = MediatorLiveData(null)
    val selectedSubLive: MediatorLiveData<PlaySubscription?> = MediatorLiveData()


    val fetchSignal: SingleEventLiveData = SingleEventLiveData()
    val refreshSignal: SingleEventLiveData = SingleEventLiveData()
    /** The promo offer a promo link asked for (app.player.ResultCallback2 kind 24), for HomeCallback kind 0. */
    val promoOffer: SingleEventLiveData = SingleEventLiveData()



    val activeSubLive: MediatorLiveData<PlaySubscription?> = MediatorLiveData()

    init {
        val observer = SubscriptionObserver(0, this)
        // Each new localSubs value swaps in a fresh table query through switchMap, and kind 1
        // posts that query's results. The emitted list itself is not used, because kind 0 ignores
        // its argument.
        localSubsLive.addSource(
            localSubs.switchMap { observer(it) as LiveData<List<PlaySubscription>> },
            FunctionObserver(21, SubscriptionObserver(1, this)::invoke)
        )
        // The selection is recomputed each time the table changes.
        selectedSubLive.addSource(
            subsRepo.postDatabase
                .invalidationTracker
                .createLiveData(
                    arrayOf("play_subscriptions"),
                    false,
                    DatabaseQueryFunction(3)
                ),
            FunctionObserver(21, SubscriptionObserver(2, this)::invoke)
        )
    }


}
