package callbacks

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.offer.BottomEmailWallFragment
import app.offer.OfferSubscriptionSheet
import app.offer.ResubscribeObserver
import app.offer.StringCallback
import util.ViewFinder

/**
 * The step that runs when an offer screen's animation or list update ends; [kind] picks it and fixes
 * the type of [target]: 21 hands the podcast player's slide-out to its host's StringCallback (none
 * found: nothing); 22 the e-mail wall and 23 the offer sheet, once they have slid out, are
 * closed by their host (the nearest StringCallback above them); 24 shows the offer sheet's rows
 * from the top once its new list is in; 25 shows the TV detail screen's list (the RecyclerView) from
 * the top once a configuration change has laid it out again.
 */
class RowCallback(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            21 -> (target as StringCallback?)?.onResult(null)
            22 -> close(target as BottomEmailWallFragment)
            23 -> close(target as OfferSubscriptionSheet)
            25 -> (target as RecyclerView).scrollToPosition(0)
            else -> (target as ResubscribeObserver).fragment.offersRecyclerView?.scrollToPosition(0)
        }
    }

    private fun close(fragment: Fragment) {
        ViewFinder.findParent(StringCallback::class.java, fragment)?.onResult(null)
    }
}
