/*
 * Makes views of the TV consent screen present themselves to accessibility services as check
 * boxes, reading their checked state from one of the check boxes held by TvConsentFragment. Only
 * the node info is changed; clicks and other actions keep the default handling of
 * AccessibilityDelegateCompat.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class CheckBoxAccessibilityDelegate(
    @JvmField val consentFragment: TvConsentFragment,
    // Selects which check box state this delegate reports
    @JvmField val uiElement: Int
) : AccessibilityDelegateCompat() {

    /**
     * Elements 2 and 3, and any value outside 0 to 3, report the opposite of their box's state and
     * throw if that box is null. Elements 0 and 1 report the state as is and treat a null box as
     * unchecked. For example, with rejectAllCheckBox checked, element 1 is announced as checked
     * and element 4 as not checked.
     */
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        when (uiElement) {
            2 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = true
                info.isChecked = !consentFragment.vendorCheckBox!!.isChecked
                info.className = "android.widget.CheckBox"
            }
            3 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = true
                info.isChecked = !consentFragment.allowAllCheckBox!!.isChecked
                info.className = "android.widget.CheckBox"
            }
            0 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = true
                info.isChecked = consentFragment.singleConsentCheckBox?.isChecked == true
                info.className = "android.widget.CheckBox"
            }
            1 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = true
                info.isChecked = consentFragment.rejectAllCheckBox?.isChecked == true
                info.className = "android.widget.CheckBox"
            }
            else  -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = true
                info.isChecked = !consentFragment.rejectAllCheckBox!!.isChecked
                info.className = "android.widget.CheckBox"
            }
        }
    }
}
