/*
 * On gaining focus, sends focus back to the preference center's last focused group position, which
 * is held in owner.focusedPosition. Mode 0 calls groupList.l0 with that position and then focuses
 * the item through AccessibilityFocusRunnable; mode 1 and higher modes call setFocusedItem
 * instead. Losing focus does nothing.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.view.View
import com.lansano.otpublishers.headless.Internal.Log.OTLogger

class TvFocusForwarder(
    val owner: TvPreferenceCenterFragment,
    val mode: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(
        view: View?,
        hasFocus: Boolean,
    ) {
        when (mode) {
            0 -> {
                if (hasFocus) {
                    OTLogger.log(
                        3,
                        "TVPreferenceCenter",
                        "Forwarding focus to last RV item, called from details and subgroup list items.",
                    )
                    owner.groupList!!.l0(owner.focusedPosition)
                    // After 500 ms, AccessibilityFocusRunnable in its non-zero mode asks the
                    // layout manager for the view at focusedPosition, requests focus on it and
                    // sends TYPE_VIEW_FOCUSED; if no view is returned, nothing happens.
                    owner.groupList!!.postDelayed(
                        AccessibilityFocusRunnable(
                            owner,
                            1,
                        ),
                        500L,
                    )
                }
            }

            1 -> {
                if (hasFocus) {
                    OTLogger.log(
                        3,
                        "TVPreferenceCenter",
                        "Forwarding focus to last focused item, called from Button section.",
                    )
                    owner.setFocusedItem(owner.focusedPosition)
                }
            }

            else -> {
                // Behaves the same as mode 1; only the logged message differs.
                if (hasFocus) {
                    OTLogger.log(
                        3,
                        "TVPreferenceCenter",
                        "Forwarding focus to last focused item, called from RV item section.",
                    )
                    owner.setFocusedItem(owner.focusedPosition)
                }
            }
        }
    }
}
