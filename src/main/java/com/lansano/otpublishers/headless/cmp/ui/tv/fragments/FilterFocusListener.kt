/*
 * Forwards focus on the SDK list screen: when a watched view gains focus, focus moves on to the
 * remembered list item, the last focused item, or the selected alphabet filter button. Focus loss
 * is ignored, and the constructor's branch fixes which of the four behaviours an instance has. The
 * list-item path relies on FocusRestoreRunnable branch 1 to finish the move after a delay.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.util.Log
import android.view.View
import android.widget.Button
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.UI.TVUI.fragments.ViewFocusRunnable

// branch selects which focus-forwarding handler of the SDK list fragment runs
class FilterFocusListener(val fragment: FilterSelectionListener, val branch: Int) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (this.branch) {
            0 -> {
                run {
                    val fl = this.fragment
                    if (hasFocus) {
                        OTLogger.log(
                            Log.DEBUG,
                            "TV_PC_CONTENT",
                            "Forwarding focus to last RV item, called from details and subgroup list items."
                        )
                        // focusIndex goes to sdkList.l0 at once. FocusRestoreRunnable reads
                        // focusIndex again when it runs 500 ms later, so a change to it in between
                        // changes which item gets focus.
                        fl.sdkList.l0(fl.focusIndex)
                        fl.sdkList.postDelayed(FocusRestoreRunnable(fl, 1), 500L)
                    }
                }
            }
            1 -> {
                run {
                    val fl = this.fragment
                    if (hasFocus) {
                        OTLogger.log(
                            Log.DEBUG,
                            "TV_PC_CONTENT",
                            "Forwarding focus to last focused item, called from Button section."
                        )
                        // Branches 1 and 2 differ only in their log text. forwardedFocus is set
                        // before requestFocusUpdate, so it is already true during that call, and
                        // if focusHandler is null only the flag changes.
                        fl.forwardedFocus = true
                        fl.focusHandler?.requestFocusUpdate()
                    }
                }
            }
            2 -> {
                run {
                    val fl = this.fragment
                    if (hasFocus) {
                        OTLogger.log(
                            Log.DEBUG,
                            "TV_PC_CONTENT",
                            "Forwarding focus to last focused item, called from RV item section."
                        )
                        fl.forwardedFocus = true
                        fl.focusHandler?.requestFocusUpdate()
                    }
                }
            }
            else -> {
                run {
                    val fl = this.fragment
                    if (hasFocus) {
                        OTLogger.log(
                            Log.DEBUG,
                            "TV_PC_CONTENT",
                            "Forwarding focus to last focused item in filter section."
                        )
                        // Only the four range keys map to a button, and any other filterSelection
                        // leaves target null so focus is not forwarded. Example: "G_L" selects
                        // filterAlphabetGL, which is marked important for accessibility and handed
                        // to ViewFocusRunnable branch 2 after 300 ms.
                        val target: Button? =
                            when (fl.filterSelection) {
                                "A_F" -> fl.filterAlphabetAF
                                "G_L" -> fl.filterAlphabetGL
                                "M_R" -> fl.filterAlphabetMR
                                "S_Z" -> fl.filterAlphabetSZ
                                else -> null
                            }
                        target?.let { button ->
                            button.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                            button.postDelayed(ViewFocusRunnable(button, 2), 300L)
                        }
                    }
                }
            }
        }
    }
}
