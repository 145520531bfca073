/*
 * Handles a button press on an offer dialog. Every kind dismisses the dialog and then passes null
 * to a StringCallback that ViewFinder.findParent finds from the fragment; kind 0 first opens
 * sign-up when the host activity is HomeActivity. The pressed button index is never read.
 */
package app.offer

import android.content.DialogInterface
import util.ViewFinder
import com.lorlevex.news.features.home.HomeActivity

class OfferDialogClickListener(val fragment: OfferSubscriptionFragment, val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                dialog.dismiss()
                val act = fragment.requireActivity()
                if (act is HomeActivity) {
                    act.openSignUp(null)
                }
                // Sign-up opens before the callback gets null, and when no StringCallback is found
                // the notice is skipped.
                val listener = ViewFinder.findParent(StringCallback::class.java, fragment)
                if (listener != null) {
                    listener.onResult(null)
                }
            }
            else -> {
                dialog.dismiss()
                val listener = ViewFinder.findParent(StringCallback::class.java, fragment)
                if (listener != null) {
                    listener.onResult(null)
                }
            }
        }
    }
}
