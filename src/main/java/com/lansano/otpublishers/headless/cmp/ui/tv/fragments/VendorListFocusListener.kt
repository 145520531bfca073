/*
 * Mirrors the SDK list focus forwarding for TvVendorFragment: when a watched view gains focus,
 * focus is redirected to the last focused vendor row, the last focused item, or the current
 * alphabet filter button. Focus loss is ignored, and the branch given at construction picks which
 * of the four behaviours applies. Delayed posts on the list or on the filter button finish the
 * move.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.util.Log
import android.view.View
import android.widget.Button
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.UI.TVUI.fragments.ViewFocusRunnable
import app.coroutines.TaskRunnable

// branch selects which focus-forwarding handler of the vendor list fragment runs
class VendorListFocusListener(val fragment: TvVendorFragment, val branch: Int) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (this.branch) {
            0 -> {
                run {
                    val vf = this.fragment
                    if (hasFocus) {
                        OTLogger.log(
                            Log.DEBUG,
                            "TVVendorList",
                            "Forwarding focus to last RV item, called from details and subgroup list items."
                        )
                        val vendorList = vf.vendorList
                        // lastFocusedPosition goes to vendorList.l0 at once. The follow-up is left
                        // to TaskRunnable, built with code 23, the list and the fragment, which
                        // runs on the list after 500 ms.
                        vendorList.l0(vf.lastFocusedPosition)
                        vendorList.postDelayed(TaskRunnable(23, vendorList, vf), 500L)
                    }
                }
            }
            1 -> {
                run {
                    val vf = this.fragment
                    if (hasFocus) {
                        OTLogger.log(
                            Log.DEBUG,
                            "TVVendorList",
                            "Forwarding focus to last focused item, called from Button section."
                        )
                        // Branches 1 and 2 differ only in their log text. pendingFocusRestore is
                        // set before focusLastItem, so it is already true during that call.
                        vf.pendingFocusRestore = true
                        vf.focusLastItem()
                    }
                }
            }
            2 -> {
                run {
                    val vf = this.fragment
                    if (hasFocus) {
                        OTLogger.log(
                            Log.DEBUG,
                            "TVVendorList",
                            "Forwarding focus to last focused item, called from RV item section."
                        )
                        vf.pendingFocusRestore = true
                        vf.focusLastItem()
                    }
                }
            }
            else -> {
                run {
                    val vf = this.fragment
                    if (hasFocus) {
                        OTLogger.log(
                            Log.DEBUG,
                            "TVVendorList",
                            "Forwarding focus to last focused item in filter section."
                        )
                        // Only the four range keys map to a button, and any other filterSelection
                        // leaves target null so nothing is posted. Example: "M_R" picks
                        // filterAlphabetMR, marks it important for accessibility and posts
                        // ViewFocusRunnable branch 3 on it after 300 ms, where the SDK list
                        // version uses branch 2.
                        val target: Button? =
                            when (vf.filterSelection) {
                                "A_F" -> vf.filterAlphabetAF
                                "G_L" -> vf.filterAlphabetGL
                                "M_R" -> vf.filterAlphabetMR
                                "S_Z" -> vf.filterAlphabetSZ
                                else -> null
                            }
                        target?.let { button ->
                            button.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                            button.postDelayed(ViewFocusRunnable(button, 3), 300L)
                        }
                    }
                }
            }
        }
    }
}
