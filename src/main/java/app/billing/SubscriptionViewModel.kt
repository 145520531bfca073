package app.billing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.article.LoadGate
import app.bridge3.DatabaseQueryFunction
import app.model.PlaySubscription
import app.repository.PlaySubsRepository
import app.ui.FunctionObserver
import androidx.lifecycle.switchMap

// selectedSubLive holds an active Google Play subscription if there is one, otherwise any active subscription, or null.
class SubscriptionViewModel(
    val subsRepo: PlaySubsRepository
) : ViewModel() {

    val localSubs: MutableLiveData<List<PlaySubscription>> = MutableLiveData()
    /**
     * localSubsLive starts from null rather than an empty list, so observers can tell "not loaded"
     * from "no subscriptions".
     */
    val localSubsLive: MediatorLiveData<List<PlaySubscription>> = MediatorLiveData(null)
    val selectedSubLive: MediatorLiveData<PlaySubscription?> = MediatorLiveData()


    val fetchSignal: LoadGate = LoadGate()
    val refreshSignal: LoadGate = LoadGate()



    val activeSubLive: MediatorLiveData<PlaySubscription?> = MediatorLiveData()

    init {
        // The source for localSubsLive is built from localSubs through SubscriptionObserver(0).
        // Its lists reach localSubsLive through SubscriptionObserver(1).
        localSubsLive.addSource(localSubs.switchMap(SubscriptionObserver(0,this)), FunctionObserver(21, SubscriptionObserver(1,this)))
        // selectedSubLive is recomputed whenever play_subscriptions is invalidated, apart from
        // localSubs.
        selectedSubLive.m(
            subsRepo.postDatabase.queries()
                .database
                .invalidationTracker
                .createLiveData(
                    arrayOf("play_subscriptions"),
                    false,
                    DatabaseQueryFunction(3)
                ),
            FunctionObserver(21, SubscriptionObserver(2,this))
        )
    }


}
