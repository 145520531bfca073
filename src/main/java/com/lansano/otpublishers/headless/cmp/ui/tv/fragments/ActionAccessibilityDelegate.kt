/*
 * Describes and handles accessibility actions for views of TvPurposeDetailsFragment, with one
 * delegate per view and the integer mode choosing its behaviour. Mode 0 makes its host a checkable
 * CheckBox node that mirrors legIntCheckBox, while modes 1, 2 and any higher value differ only in
 * which details dialog a click opens.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper

// Routes accessibility clicks on the purpose details screen to the matching fragment action.
class ActionAccessibilityDelegate(
    val owner: TvPurposeDetailsFragment,
    val mode: Int,
) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo,
    ) {
        // Only mode 0 changes the node; every other mode keeps the platform's default description.
        when (mode) {
            0 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)

                info.addAction(AccessibilityNodeInfo.ACTION_CLICK)
                info.isCheckable = true
                info.className = "android.widget.CheckBox"

                // The checked flag is copied from legIntCheckBox only while accessibility is
                // enabled; appContext and legIntCheckBox must be set, or the !! throws.
                if (AccessibilityHelper.isAccessibilityEnabled(owner.appContext!!)) {
                    info.isChecked = owner.legIntCheckBox!!.isChecked
                }
            }

            else -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        }
    }

    override fun performAccessibilityAction(
        host: View,
        action: Int,
        bundle: Bundle?,
    ): Boolean =
        when (mode) {
            0 -> {
                // A click is taken over only when accessibility is enabled; any other action, or a
                // click while accessibility is off, goes to the default handling.
                if (AccessibilityHelper.isAccessibilityEnabled(owner.appContext!!) &&
                    action == AccessibilityNodeInfo.ACTION_CLICK
                ) {
                    owner.toggleOnConsent()
                    // Returning true reports the action as handled, so the default click handling
                    // is skipped.
                    true
                } else {
                    super.performAccessibilityAction(
                        host,
                        action,
                        bundle,
                    )
                }
            }

            1 -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    owner.showGroupDetailsDialog()
                    true
                } else {
                    super.performAccessibilityAction(host, action, bundle)
                }
            }

            2 -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    owner.showVendorListDialog()
                    true
                } else {
                    super.performAccessibilityAction(host, action, bundle)
                }
            }

            else -> {
                // This branch catches every mode other than 0, 1 and 2, so a mode such as 3 also
                // opens the SDK list.
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    owner.showSdkListDialog()
                    true
                } else {
                    super.performAccessibilityAction(host, action, bundle)
                }
            }
        }
}
