package app.repository

import android.view.ViewParent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dispatch3.MultiCallbackHandler
import app.helpers.CommonUtils
import app.ui2.DispatchFunction2
import app.util2.FileLogger
import com.lorlevex.news.server.json.subs.PlaySubscriptionVerifyResponse
import util.Logger2
import merge.SubscriptionMerge
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import pager.PagerStateAdapter
import strings.StringFormat
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The constructor picks one of two roles: verifying a Play purchase or refreshing pager fragments.
 * Fields are Any? and cast where used, so calling the other role's method fails its cast.
 */
class VerifySubscriptionCallback : Callback<PlaySubscriptionVerifyResponse> {
    @JvmField
    var repository: Any? = null
    @JvmField
    var productId: Any? = null
    @JvmField
    var purchaseToken: Any? = null
    @JvmField
    var siteId: Any? = null
    @JvmField
    var lastItemId: Long = -1
    @JvmField
    val target: Any?

    constructor(pagerStateAdapter: PagerStateAdapter?) {
        target = pagerStateAdapter
    }

    constructor(playSubsRepository: PlaySubsRepository?,
                productId: String?,
                purchaseToken: String?,
                siteId: String?,
                lastItemId: Long, target: DispatchFunction2?) {
        this.repository = playSubsRepository
        this.productId = productId
        this.purchaseToken = purchaseToken
        this.siteId = siteId
        this.lastItemId = lastItemId
        this.target = target
    }

    fun updateVisibleFragments(forceRefresh: Boolean) {
        // Needs target to be a PagerStateAdapter and siteId to hold the ViewPager2.
        val adapter = target as PagerStateAdapter

        val handler = adapter.handler
        val fragments = adapter.fragments
        val keepFragment = adapter.fragmentManager
        if (keepFragment.R()) {
        } else if ((siteId as ViewPager2).scrollState != 0) {
        } else {
            if (!fragments.isEmpty()) {
                if (adapter.itemCount == 0) return
                val curPos = (siteId as ViewPager2).currentItem
                if (curPos >= adapter.itemCount) {
                    return
                }
                val curItemId: Long = adapter.getItemId(curPos)
                // The same item as last time is skipped unless forceRefresh is set.
                if (curItemId == lastItemId) {
                    if (!forceRefresh) {
                        return
                    }
                }
                val curFragment = fragments.get(curItemId) as Fragment?
                if (curFragment != null && curFragment.isAdded()) {
                    // Set before the loop, so the loop compares against the new current item.
                    lastItemId = curItemId
                    val tx = CommonUtils.createTransaction(keepFragment, keepFragment)
                    val curActiveLifecycles: MutableList<List<Any?>> = ArrayList()
                    var curActiveFragment: Fragment? = null
                    var i = 0
                    val len = fragments.size()
                    while (i < len) {
                        val itemId = fragments.keyAt(i)
                        val fragment = fragments.valueAt(i) as Fragment?
                        if (fragment!!.isAdded()) {
                            if (itemId != lastItemId) {
                                // Added fragments other than the current one get STARTED; the
                                // current one gets RESUMED below. Only the current one has its
                                // menu shown.
                                tx.s(fragment, Lifecycle.State.STARTED)
                                val lifecycles: MutableList<Any?> = ArrayList()
                                val iterator = (handler.owner as CopyOnWriteArrayList<*>).iterator()
                                // handler.owner must be empty; any element throws.
                                if (iterator.hasNext()) {
                                    throw CommonUtils.unexpectedElement(iterator)
                                }
                                curActiveLifecycles.add(lifecycles)
                            } else {
                                curActiveFragment = fragment
                            }
                            val shouldBeMenuVisible = itemId == lastItemId
                            fragment.setMenuVisibility(shouldBeMenuVisible)
                        }
                        i++
                    }
                    if (curActiveFragment != null) {
                        tx.s(curActiveFragment, Lifecycle.State.RESUMED)
                        val lifecycles: MutableList<Any?> = ArrayList()
                        val iterator = (handler.owner as CopyOnWriteArrayList<*>).iterator()
                        if (iterator.hasNext()) {
                            throw CommonUtils.unexpectedElement(iterator)
                        }
                        curActiveLifecycles.add(lifecycles)
                    }
                    // Commit and lifecycle checks run only when tx.c has entries.
                    if (!tx.c.isEmpty()) {
                        tx.i()
                        // Lists are checked in reverse order of collection, so the current
                        // fragment's list comes first.
                        Collections.reverse(curActiveLifecycles)
                        for (lifecycles in curActiveLifecycles) {
                            MultiCallbackHandler.failIfNotEmpty(lifecycles)
                        }
                    }
                }
            }
        }
    }

    /**
     * Failures are only logged; target is never invoked.
     */
    override fun onFailure(apiCall: Call<PlaySubscriptionVerifyResponse>, throwable: Throwable) {
        Logger2.info("PlaySubsRepository", StringFormat.concat("verifyGoogleSubscription() Error: ", throwable.message))
    }

    override fun onResponse(apiCall: Call<PlaySubscriptionVerifyResponse>, apiResponse: Response<PlaySubscriptionVerifyResponse>) {
        val response = apiResponse.raw()
        val body2 = apiResponse.body()
        // A failed or empty response is logged and dropped: nothing is merged and target is not
        // invoked.
        if (!response.isSuccessful || body2 == null) {
            Logger2.debug("PlaySubsRepository", CommonUtils.formatArgs(arrayOf<Any?>(response.isSuccessful, body2 == null), 2, "verifyGoogleSubscription() success: %s  body null? %s ", "format(...)"))
            return
        }
        try {
            val resp = body2 as PlaySubscriptionVerifyResponse
            Logger2.info("PlaySubsRepository", "verifyGoogleSubscription() YmkSubsRegisterResponse rawJson $resp")
            // The merge happens before target is invoked. Any exception, including a failed cast,
            // is logged and target is not called.
            val subscription = PlaySubsRepository.buildSubscription(repository as PlaySubsRepository, resp, productId as String, purchaseToken as String, siteId as String?, lastItemId)
            (repository as PlaySubsRepository).mergeSubscriptions(listOf(subscription), SubscriptionMerge(5))
            (target as DispatchFunction2).invoke(subscription, resp)
        } catch (e: Exception) {
            Logger2.info("PlaySubsRepository", StringFormat.concat("verifyGoogleSubscription ", FileLogger.describeException(e)))
        }
    }

    companion object {
        @JvmStatic
        fun findViewPager(view: RecyclerView): ViewPager2 {
            val parent: ViewParent? = view.parent
            if (parent !is ViewPager2) {
                throw IllegalStateException("Expected ViewPager2 instance. Got: $parent")
            }
            return parent
        }
    }
}
