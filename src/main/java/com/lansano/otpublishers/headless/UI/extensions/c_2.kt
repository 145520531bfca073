package com.lansano.otpublishers.headless.UI.extensions

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import e4.d_2

/**
 * Accessibility delegate that adds a click action labelled with e. Every value of d gets the same
 * behaviour.
 */
class c_2(@JvmField val e: String, @JvmField val d: Int) :
    d4.b_2() {

    override fun d(host: View, info: d_2) {
        when (d) {
            0 -> {
                // Default node info for the host is filled in first, and the click action is then
                // added to it.
                a_4.onInitializeAccessibilityNodeInfo(host, info.a)
                info.b(e4.b_2(AccessibilityNodeInfo.ACTION_CLICK, e))
            }

            else -> {
                a_4.onInitializeAccessibilityNodeInfo(host, info.a)
                info.b(e4.b_2(AccessibilityNodeInfo.ACTION_CLICK, e))
            }
        }
    }
}
