/*
 * Routes a system back press to the screen that registered it: the integer `from` picks a branch
 * that casts `fragment` to one class, then reports to a StringCallback found through ViewFinder,
 * closes a player, pops a back stack, or updates an article host's offer state. A code that does
 * not match the fragment's class makes the cast throw ClassCastException. The callback starts
 * enabled, so it takes back presses as soon as it is added.
 */
package devoptions

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.home.WebNewsFragment
import history.HistoryFragment
import jm.ArticleDetailFragment
import app.offer.BottomEmailWallFragment
import app.offer.OfferSubscriptionFragment
import app.offer.OfferSubscriptionSheet
import app.offer.ResubscribeOfferFragment
import app.offer.StringCallback
import app.podcast.AudioPlayerFragment
import app.podcast.CastsHomeFragment
import util.ViewFinder

// `from` selects which fragment's back handling runs.
class BackPressedCallback(val fragment: Fragment, val from: Int): OnBackPressedCallback(true) {
    /**
     * Any `from` outside 0, 1, 2 and 4 to 8, including 3, lands in the else branch and is treated
     * as a WebNewsFragment.
     */
    override fun handleOnBackPressed() {
        when(from) {
            1 -> {
                ViewFinder.getCallback(StringCallback::class.java, fragment as CastsHomeFragment)?.onResult(null)
            }
            2 -> {
                (fragment as AudioPlayerFragment).closePlayer()
            }
            4 -> {
                val callback: BottomEmailWallFragment = (fragment as BottomEmailWallFragment)
                if (callback.isChildFragment){
                    callback.parentFragment?.childFragmentManager?.popBackStack()
                }else {
                    // Disabling first lets the re-dispatched press reach the next enabled callback
                    // or the default action instead of re-entering this one forever; re-enabling
                    // keeps it active for later presses.
                    isEnabled = false
                    callback.requireActivity().onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
            5 -> {
                ViewFinder.getCallback(StringCallback::class.java, fragment as ResubscribeOfferFragment)?.onResult(null)
            }
            6 -> {
                (fragment as OfferSubscriptionSheet).run {
                    ViewFinder.getCallback(StringCallback::class.java, this)?.onResult(null)
                    offerListener?.let {
                        val host = it.target as ArticleDetailFragment
                        // When closing isn't enabled the host is told the offer closed; otherwise
                        // only its paywall flag is cleared.
                        if (!closeEnabled) {
                            host.onOfferClosed(null)
                        } else {
                            host.paywallShowing = false
                        }
                    }
                }
            }
            7 -> {
                (fragment as OfferSubscriptionFragment).run {
                    // Unlike the other branches, this reports the fragment's name instead of null.
                    ViewFinder.getCallback(StringCallback::class.java, this)?.onResult("OfferSubscriptionFragment")
                    offerListener?.let {
                        val host = it.target as ArticleDetailFragment
                        if (!extraFlag) {
                            host.onOfferClosed(null)
                        } else {
                            host.paywallShowing = false
                        }
                    }
                }
            }
            8 -> {
                ViewFinder.getCallback(StringCallback::class.java, fragment as HistoryFragment)?.onResult(null)
            }
            0 -> {
                ViewFinder.getCallback(StringCallback::class.java, fragment as DeveloperOptionsFragment)?.onResult(null)
            }
            else -> {
                (fragment as WebNewsFragment).run {
                    ViewFinder.getCallback(StringCallback::class.java, this)?.onResult(null)
                    trackPageView()
                }
            }
        }
    }

}
