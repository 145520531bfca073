// The pager role of VerifySubscriptionCallback (its constructor, updateVisibleFragments and
// findViewPager): a second copy of androidx.viewpager2 code (FragmentStateAdapter's max-lifecycle
// enforcer) that the library on the class path holds; no app code creates this role. Kept outside
// the build for good (README).
package app.repository

import android.view.ViewParent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dispatch3.MultiCallbackHandler
import pager.PagerStateAdapter
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the pager's current fragment at RESUMED and every other added fragment at STARTED, and
 * makes only the current fragment's menu visible.
 */
private class VerifySubscriptionCallbackPagerRole {
    constructor(pagerStateAdapter: PagerStateAdapter?) {
        target = pagerStateAdapter
    }

    fun updateVisibleFragments(forceRefresh: Boolean) {
        val adapter = target as PagerStateAdapter

        val handler = adapter.handler
        val fragments = adapter.fragments
        val keepFragment = adapter.fragmentManager
        // Nothing changes while keepFragment.R() is true or while the pager is not idle
        // (scrollState 0 is idle).
        if (keepFragment.R()) {
        } else if ((siteId as ViewPager2).scrollState != 0) {
        } else {
            if (!fragments.isEmpty()) {
                // This returns early when the adapter has no items or the pager's position is past
                // the end, for example currentItem 5 with itemCount 5.
                if (adapter.itemCount == 0) return
                val curPos = (siteId as ViewPager2).currentItem
                if (curPos >= adapter.itemCount) {
                    return
                }
                val curItemId: Long = adapter.getItemId(curPos)
                // When the same item is still current, the work is skipped unless forceRefresh
                // asks for it again.
                if (curItemId == lastItemId) {
                    if (!forceRefresh) {
                        return
                    }
                }
                // If the current fragment is missing or not added, lastItemId stays unchanged, so
                // a later call tries again.
                val curFragment = fragments.get(curItemId) as Fragment?
                if (curFragment != null && curFragment.isAdded()) {
                    // This is set before the loop because the loop compares each key against it to
                    // find the current fragment.
                    lastItemId = curItemId
                    val tx = CommonUtils.createTransaction(keepFragment, keepFragment)
                    val curActiveLifecycles: MutableList<List<Any?>> = ArrayList()
                    var curActiveFragment: Fragment? = null
                    var i = 0
                    val len = fragments.size()
                    // Entries are walked by index with keyAt and valueAt, so each key is an
                    // adapter item id.
                    while (i < len) {
                        val itemId = fragments.keyAt(i)
                        val fragment = fragments.valueAt(i) as Fragment?
                        if (fragment!!.isAdded()) {
                            // Every added fragment except the current one is capped at STARTED;
                            // the current one is held back so that its RESUMED is added last.
                            if (itemId != lastItemId) {
                                tx.s(fragment, Lifecycle.State.STARTED)
                                val lifecycles: MutableList<Any?> = ArrayList()
                                // Any entry in the handler's owner list makes this throw;
                                // otherwise an empty list is recorded for this fragment.
                                val iterator = (handler.owner as CopyOnWriteArrayList<*>).iterator()
                                if (iterator.hasNext()) {
                                    throw CommonUtils.unexpectedElement(iterator)
                                }
                                curActiveLifecycles.add(lifecycles)
                            } else {
                                curActiveFragment = fragment
                            }
                            // Only the fragment for lastItemId gets a visible menu; every other
                            // added fragment is hidden.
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
                    // tx.i() runs only when tx.c is not empty. The recorded lists are checked in
                    // reverse order of adding, so the current fragment's list comes first.
                    if (!tx.c.isEmpty()) {
                        tx.i()
                        Collections.reverse(curActiveLifecycles)
                        for (lifecycles in curActiveLifecycles) {
                            MultiCallbackHandler.failIfNotEmpty(lifecycles)
                        }
                    }
                }
            }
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
