package app.player

import app.billing.PurchaseRepository
import app.billing.SubscriptionViewModel
import app.bookmarks.BookmarkFragment
import app.repository.Listener
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback
import util.Logger2

/**
 * One callback class for several callers, told apart by kind:
 * 9 keeps an onboarding slide's image view in [first] between onCreateView and onViewCreated;
 * 23 hears how many subscriptions a PurchaseRepository verification fetched;
 * 24 hands a promo offer (the reply of PlaySubsRepository's getPromoOffer) to the home screen through
 *    the SubscriptionViewModel's promoOffer;
 * 29 reloads the bookmark list once a bookmark has been saved again.
 */
class ResultCallback2(private val target: Any?, private val kind: Int) : Listener, ResultCallback<String> {

    @JvmField
    var first: Any? = null

    constructor(kind: Int, bare: Boolean) : this(null, kind)

    override fun onEvent(eventId: Int, data: Any?) {
        when (kind) {
            23 -> Logger2.d(PurchaseRepository.TAG, "launchVerification() subs: $data")
        }
    }

    fun onResult(code: Int, data: Any?) {
        if (kind == 24) (target as SubscriptionViewModel).promoOffer.postValue(data)
    }

    override fun onResult(result: Result<String>) {
        if (kind == 29 && result is Result.Success) {
            (target as BookmarkFragment).bookmarkViewModel.reset()
        }
    }
}
