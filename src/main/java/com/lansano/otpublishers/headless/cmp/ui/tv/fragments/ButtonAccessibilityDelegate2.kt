/*
 * Routes an accessibility click on one of the TV banner fragment's buttons to that fragment's
 * navigation listener. The type given at construction picks the button. Type 0 asks the listener
 * to fetch consent data with true. Types 1 to 4 and any other value each pass their own fixed
 * action code to onActionSelected. Every action other than a click goes to the default delegate,
 * so focus and other standard actions keep their normal handling.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

internal class ButtonAccessibilityDelegate2(
    private val owner: TvBannerFragment,
    private val type: Int,
) : View.AccessibilityDelegate() {
    /**
     * A click returns true even when navigationListener is null, because the safe call then does
     * nothing, so the click is consumed either way.
     */
    override fun performAccessibilityAction(host: View?, action: Int, args: Bundle?): Boolean {
        return when (type) {
            0 -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    owner.navigationListener?.fetchConsentData(true)
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }

            1 -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    owner.navigationListener?.onActionSelected(11)
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }

            2 -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    owner.navigationListener?.onActionSelected(12)
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }

            3 -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    owner.navigationListener?.onActionSelected(15)
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }

            4 -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    owner.navigationListener?.onActionSelected(16)
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }

            else -> {
                // Any type outside 0 to 4, such as 7 or -1, lands here and sends 13.
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    owner.navigationListener?.onActionSelected(13)
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }
        }
    }
}
