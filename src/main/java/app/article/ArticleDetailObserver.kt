/*
 * Routes LiveData updates into ArticleDetailFragment, with kind choosing how the value is cast and
 * handled: 0 error text, 1 account state, 2 a list of PipaAction, 3 a billing response code,
 * anything else a region string. Each branch reads and writes state kept on the fragment
 * (currentAccount, templateLoaded, pendingPaywallState, pipaPaywallActive, region), so this class
 * and the fragment share one set of fields. Paywall actions are either scheduled through
 * pipaTaskExecutor with a StickyOfferRunnable, run after a delay as a DeferredFragmentRefresh, or
 * shown directly as a dialog or login screen.
 */
package app.article

import jm.ArticleDetailFragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import util.Logger2
import app.model.ArticleState
import app.offer.PipaTemplateDialogFragment
import app.pipa.state.Clock
import app.pipa.state.PipaAction
import com.android.billingclient.api.BillingClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ArticleDetailObserver(private val view: ArticleDetailFragment, private val kind: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
        // A null or empty message shows nothing; the exact no-internet resource text maps to the
        // network error toast, and any other text maps to the generic connection error.
        0 -> { val message = t as String?
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(view.context, view.getString(if (message == view.getString(R.string.no_internet_error)) R.string.network_error else R.string.connection_error_and_try_again), Toast.LENGTH_LONG).show()
        }
    }
        1 -> { val articleState = t as ArticleState?
        val pipaRunOnce = view.templateLoaded
        Log.d("ArticleDetailFragment", "[pipa] account changed: $articleState pipa run once? $pipaRunOnce")
        // The first account state is only stored; the paywall template is shown again only when a
        // later state differs from the stored one and a template has already loaded. An empty
        // linkUrl falls back to defaultReferrerUrl.
        if (view.currentAccount == null) {
            view.currentAccount = articleState
        } else if (view.currentAccount != articleState) {
            view.currentAccount = articleState
            if (view.templateLoaded) {
                view.showPaywallTemplate(if (TextUtils.isEmpty(view.linkUrl)) view.defaultReferrerUrl else view.linkUrl)
            }
        }
    }
        2 -> { val pipaActionList = t as List<PipaAction>
        // Actions arriving after the article has loaded are ignored as a whole list.
        if (!view.articleLoaded) {
            pipaActionList.forEach {
                // When the list holds several actions, pendingPaywallState ends up as the last
                // one.
                view.pendingPaywallState = it
                // While the video container is visible, delayed actions wait 30 seconds, otherwise
                // none.
                val delaySeconds = if (view.videoController?.container?.visibility == View.VISIBLE) 30 else 0
                val activity = view.activity
                // Without an attached activity the action is dropped; with one, pipaPaywallActive
                // is set even if the payload is null and nothing else runs.
                if (activity != null) {
                    view.pipaPaywallActive = true
                    if (it.payload != null) {
                        when (it.type) {
                            1 -> {
                                // Without Google Play services this action type is dropped, not
                                // deferred.
                                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(view.requireContext()) == ConnectionResult.SUCCESS) {
                                    view.pipaTaskExecutor.schedulePipaAction(it, delaySeconds, StickyOfferRunnable(view, it, 0))
                                }
                            }
                            3 -> {
                                if (!TextUtils.isEmpty(it.payload!!.eventKey)) {
                                    Clock.record(it.payload!!.eventKey)
                                }
                                // The delayed task runs in the executor's view lifecycle scope, so
                                // it is cancelled with that lifecycle before the delay ends.
                                if (it.payload!!.isInline()) {
                                    val task = DeferredFragmentRefresh(view, activity, it, 1)
                                    view.pipaTaskExecutor.viewLifecycleOwner.lifecycleScope.launch {
                                        delay((delaySeconds * 1000).toLong())
                                        task.run()
                                    }
                                } else if ("modal" == it.payload!!.style) {
                                    view.pausePlayback()
                                    val parameter = it.payload
                                    val closable = it.closable
                                    val listener = ArticleDetailListener(view)
                                    val templateActivity = view.activity
                                    if (templateActivity != null && parameter != null) {
                                        val fragmentManager = templateActivity.supportFragmentManager
                                        val fragment = PipaTemplateDialogFragment()
                                        fragment.presenter = listener
                                        val gson = Gson()
                                        val bundle = Bundle()
                                        bundle.putString("parameter", gson.toJson(parameter))
                                        bundle.putInt("extra_post_type", 0)
                                        bundle.putString("extra_article_id", "")
                                        bundle.putBoolean("extra_bool", closable)
                                        fragment.setArguments(bundle)
                                        fragment.show(fragmentManager, "fragment_pipa_template")
                                        view.trackPageView()
                                    }
                                }
                            }
                            4 -> {
                                if (view.accountManager.currentAccount.isPinned) {
                                    // This bare return leaves onChanged, not just this action, so
                                    // later actions in the list are skipped as well.
                                    return
                                }
                                if (!TextUtils.isEmpty(it.payload!!.eventKey)) {
                                    Clock.record(it.payload!!.eventKey)
                                }
                                if (it.payload!!.isInline()) {
                                    Logger2.debug("ArticleDetailFragment", "TYPE_SHOW_LOGIN inline ")
                                    // Inline login is scheduled with no delay, regardless of the
                                    // video.
                                    view.pipaTaskExecutor.schedulePipaAction(it, 0, StickyOfferRunnable(view, it, 2))
                                } else {
                                    // The login screen opens only from HomeActivity, but the page
                                    // view is tracked either way.
                                    if (activity is HomeActivity) {
                                        activity.openLogin()
                                    }
                                    view.trackPageView()
                                }
                            }
                            5 -> {
                                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(view.requireContext()) == ConnectionResult.SUCCESS) {
                                    if (!TextUtils.isEmpty(it.payload!!.eventKey)) {
                                        Clock.record(it.payload!!.eventKey)
                                    }
                                    // Closable actions ignore the video delay.
                                    view.pipaTaskExecutor.schedulePipaAction(it, if (it.closable) 0 else delaySeconds, StickyOfferRunnable(view, it, 1))
                                } else {
                                    // Without Play services the template id is set and the
                                    // action runs through DeferredFragmentRefresh instead.
                                    it.payload!!.templateId = "ad363ac6-e0f4-4294-8bf8-7d37cd627bff"
                                    // For example, with the video showing, this refresh runs 30 s
                                    // later; otherwise it runs at once.
                                    val task = DeferredFragmentRefresh(view, activity, it, 0)
                                    view.pipaTaskExecutor.viewLifecycleOwner.lifecycleScope.launch {
                                        delay((delaySeconds * 1000).toLong())
                                        task.run()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
        3 -> { val billingError = t as Int
        // An OK code is ignored; any other code is forwarded with the fragment's default config.
        if (billingError != BillingClient.BillingResponseCode.OK) {
            view.billingViewModel.onBillingError(billingError, view.defaultConfig())
        }
    }
        else -> { val region = t as String?
        view.region = region
        // A null articleViewModel skips the update, while region is still stored.
        view.articleViewModel?.setRegion(region, view.isLargeScreen)
    }
    }
    }
}
