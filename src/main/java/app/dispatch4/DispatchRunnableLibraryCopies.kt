// Kind 0 of DispatchRunnable: a second copy of datatransport's JobInfoSchedulerService code (the job
// finishing after its upload), which the library on the class path holds; no app code creates
// this kind. With it kind 2, the promo offer request of another version of the app: its one
// creator is app/home/HomeEventHandler.kt's onEmpty, which no resolved link reaches with a code,
// and it needs HomeActivity.userViewModel() (account, subscription cache, user id),
// SubscriptionViewModel.subsRepo and app.player.ResultCallback2, which exist nowhere in the first
// commit. Kept outside the build for good (README).
package app.dispatch4

import android.text.TextUtils
import app.data.MultiTypeHolder
import util.Logger2
import app.home.HomeTaskRunnable
import app.model.PlaySubscription
import app.player.ResultCallback2
import com.lorlevex.news.server.json.subs.PlaySubscriptionPromoOfferRequest
import android.app.job.JobParameters
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

private fun libraryCopies(kind: Int, target: Any?, argument: Any?): Any? = when (kind) {
            0 -> {
                val service = target as JobInfoSchedulerService
                val parameters = argument as JobParameters
                // Passing false reports the job as done without asking the scheduler to reschedule
                // it.
                service.jobFinished(parameters, false)
            }
            2 -> {
                val promoOffer = target as String
                val activity = argument as HomeActivity
                val tag = "HomeActivity"
                Logger2.debug(tag, "processPromoOffer() $promoOffer")
                // Split on '-' and drop trailing empty parts
                val result = Regex(pattern = "-").split(promoOffer, 0).run {
                    if (isNotEmpty()) {
                        val listIterator = listIterator(size)
                        while (listIterator.hasPrevious()) {
                            if (listIterator.previous().length != 0) {
                                return@run take(listIterator.nextIndex() + 1)
                            }
                        }
                    }
                    emptyList<String>()
                }.toTypedArray()
                // With no '-' in the string, the whole string is the category and sku stays empty.
                activity.promoOfferCategory = promoOffer
                var sku = ""
                // Only the first two parts are used. "a-b-c" gives category "a" and sku "b", and
                // "c" is ignored.
                if (result.size > 1) {
                    sku = result[1]
                    activity.promoOfferCategory = result[0]
                }
                val v1 = activity.userViewModel().account()
                var sk: PlaySubscription? = null
                val m1 = activity.userViewModel().subscriptionCache
                val subs = m1.subscriptions()
                // First Google Play subscription whose order id contains the SKU, or any one when no SKU is given
                for (sub in subs) {
                    // A subscription counts when either isGooglePlay is set or store equals
                    // "google".
                    if ((!sub.isGooglePlay) && "google" != sub.store) {
                        continue
                    }
                    if (TextUtils.isEmpty(sku)) {
                        sk = sub
                        break
                    }
                    // orderId is force-unwrapped here, so a matching-store subscription with a
                    // null orderId throws when a SKU is given.
                    if (sub.orderId!!.contains(sku)) {
                        sk = sub
                        break
                    }
                }
                if (sk == null) {
                    // When no subscription matches, HomeTaskRunnable kind 3 runs on the UI thread
                    // and no promo request is sent.
                    activity.runOnUiThread(HomeTaskRunnable(activity, 3))
                } else {
                    val pt = sk!!.productType
                    Logger2.debug(
                        tag,
                        String.format(
                            "processPromoOffer: %s %s %s %s %s",
                            false,
                            activity.promoOfferCategory,
                            activity.userViewModel().userId(),
                            v1.url,
                            pt
                        )
                    )
                    // The request is sent only when both the product type and the category are
                    // non-null. Otherwise this branch ends after the log line.
                    if (pt != null && activity.promoOfferCategory != null) {
                        val subscriptionViewModel = activity.subscriptionViewModel
                        val url = v1.url
                        val d2 = activity.userViewModel().userId()
                        val playSubsRepository = subscriptionViewModel.subsRepo
                        val result2 = ResultCallback2(subscriptionViewModel, 24)

                        val subscriptionPromoOfferRequest = PlaySubscriptionPromoOfferRequest(
                            "www.newsapp.example",
                            playSubsRepository.sourceName,
                            d2,
                            pt,
                            activity.promoOfferCategory!!
                        )
                        Logger2.debug("PlaySubsRepository", "getPromoOffer()  request body data: ${subscriptionPromoOfferRequest.toJsonString()}")
                        var authToken = ""
                        // The "Bearer " prefix is added only for a non-empty url. Otherwise an
                        // empty string is passed as the auth header value.
                        if (!url.isNullOrEmpty()) {
                            authToken = "Bearer $url"
                        }
                        playSubsRepository.subsApi.getPromoOffer(authToken, subscriptionPromoOfferRequest)
                            .u(MultiTypeHolder(8, playSubsRepository, result2))
                    }
                }
            }
    else -> null
}
