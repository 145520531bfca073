package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.view.View
import android.view.accessibility.AccessibilityEvent

// Mode 0 makes the back button accessible again; any other mode focuses the last focused list item.
class AccessibilityFocusRunnable(
    val owner: TvPreferenceCenterFragment,
    val mode: Int,
) : Runnable {
    /**
     * Both branches use !!, so this throws if backButton, groupList or its layoutManager is null
     * when it runs.
     */
    override fun run() {
        when (mode) {
            0 -> {
                owner.backButton!!.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }

            else -> {
                owner.groupList!!.layoutManager!!.B(
                    owner.focusedPosition
                )?.let {
                    // Nothing happens when no view is returned for focusedPosition.
                    it.requestFocus()
                    it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
        }
    }
}
