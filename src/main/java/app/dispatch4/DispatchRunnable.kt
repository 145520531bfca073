/*
 * Runs one of four UI tasks chosen by kind, casting target and argument to the types that branch
 * expects. Kind 1 fires a live-stream check event and reschedules the activity's check runnable.
 * Kind 2 splits a promo offer string into category and SKU, picks a Google Play subscription, and
 * either posts a HomeTaskRunnable or enqueues a promo-offer request. Kind 3 moves a ViewPager2 to
 * a clamped saved position, and any other kind sizes a carousel holder to its host width.
 */
package app.dispatch4

import android.text.TextUtils
import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import app.data.MultiTypeHolder
import app.home.HomeNewsFragment
import app.home.HomeTaskRunnable
import app.home2.CarouselViewHolder2
import app.model.PlaySubscription
import app.player.ResultCallback2
import app.ui.LiveStreamCheckEvent
import app.ui.SettingsViewModel
import com.lorlevex.news.features.epochcasts.NestedScrollableHost
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.subs.PlaySubscriptionPromoOfferRequest
import util.Logger2

class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any,
) : Runnable {
    /**
     * Casts are not checked against kind, so a target or argument of the wrong type throws
     * ClassCastException when run.
     */
    override fun run() {
        when (kind) {
            1 -> {
                val viewModel = target as SettingsViewModel
                val activity = argument as HomeActivity
                viewModel.trigger.setValue(LiveStreamCheckEvent())
                val handler = activity.handler
                // Re-posting the activity's own check runnable after 60,000 ms keeps the check
                // repeating for as long as that runnable leads back here.
                handler.postDelayed(activity.mCheckLiveStreamRunnable, 60_000L)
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
                                // Keeps everything up to the last non-empty part, so "abc-xyz-"
                                // yields ["abc", "xyz"].
                                return@run take(listIterator.nextIndex() + 1)
                            }
                        }
                    }
                    emptyList<String>()
                }.toTypedArray()
                activity.promoOfferCategory = promoOffer
                var sku = ""
                // With "abc-xyz", the category becomes "abc" and the SKU "xyz". With "abc", the
                // whole string stays the category and the SKU stays empty.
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
                    // A subscription is skipped only when it is neither flagged as Google Play nor
                    // stored under "google".
                    if ((!sub.isGooglePlay) && "google" != sub.store) {
                        continue
                    }
                    if (TextUtils.isEmpty(sku)) {
                        sk = sub
                        break
                    }
                    if (sub.orderId!!.contains(sku)) {
                        sk = sub
                        break
                    }
                }
                if (sk == null) {
                    // With no matching subscription, no request is sent and HomeTaskRunnable kind
                    // 3 runs on the UI thread.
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
                    // The request needs both a product type and a category, so if either is null
                    // nothing further happens.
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
                        // The account url is used as the bearer token. When it is null or empty,
                        // an empty string is sent instead.
                        if (!url.isNullOrEmpty()) {
                            authToken = "Bearer $url"
                        }
                        // The response is handled by MultiTypeHolder kind 8, which gets the
                        // repository and a ResultCallback2 of kind 24 bound to the view model.
                        playSubsRepository.subsApi.getPromoOffer(authToken, subscriptionPromoOfferRequest)
                            .enqueue(MultiTypeHolder(8, playSubsRepository, result2))
                    }
                }
            }
            3 -> {
                val viewPager = target as ViewPager2
                val fragment = argument as HomeNewsFragment
                // An adapter that is null or empty gives oldMax of -1, so nothing is done.
                val oldCount = viewPager.adapter?.itemCount ?: 0
                val oldMax = oldCount - 1
                if (oldMax >= 0) {
                    // For example, with 5 items and a saved position of 7, the pager moves to 4.
                    val adjustedPosition = fragment.currentPosition.coerceIn(0, oldMax)
                    if (viewPager.currentItem != adjustedPosition) {
                        viewPager.setCurrentItem(adjustedPosition, false)
                    } else {
                        // If the pager is already at that position, no page change will fire, so
                        // the current fragment is refreshed from the cache. A cache miss keeps the
                        // old one.
                        fragment.currentFragment =
                            fragment.pagerAdapter?.getCachedFragment(adjustedPosition)
                                ?: fragment.currentFragment
                    }
                }
            }
            else -> {
                val viewHolder = target as CarouselViewHolder2
                val recyclerView = argument as NestedScrollableHost
                // Any exception from sizing is logged rather than thrown, so a failed layout pass
                // does not crash the post.
                try {
                    viewHolder.applyAspectRatio(recyclerView.width)
                } catch (e: Exception) {
                    Log.e("NewsTopAdapter", "exception: $e")
                }
            }
        }
    }
}
