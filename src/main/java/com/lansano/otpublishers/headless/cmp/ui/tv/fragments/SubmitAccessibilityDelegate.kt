/*
 * Handles accessibility clicks on the purpose filter fragment's buttons, chosen by the type given
 * at construction. Type 0 hands the current selection to the filter listener and closes the
 * screen. Type 1 clears the selection in both the adapter and the fragment, then reapplies the
 * link colour. Any other type only closes the screen. Actions other than a click go to the default
 * delegate.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper

internal class SubmitAccessibilityDelegate(private val owner: PurposeFilterFragment, private val type: Int):
    View.AccessibilityDelegate() {
    override fun performAccessibilityAction(host: View?, action: Int, args: Bundle?): Boolean {
        return when (type) {
            0 -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    with(owner) {
                        // When selectedCategories is null the listener is skipped, but the screen
                        // still closes.
                        selectedCategories?.let { filterListener?.applySelectedCategories(it) }
                        closeScreen()
                    }
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }

            1 -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    with(owner) {
                        // The adapter and the fragment get one new, empty map, so later
                        // changes to one are seen in the other.
                        val clearedCategories = HashMap<String, Any>()
                        purposesAdapter?.userSelectedCategories = clearedCategories
                        purposesAdapter?.notifyDataSetChanged()
                        selectedCategories = clearedCategories
                        // The link colour is reapplied only when both the host activity and the
                        // shared property's linkColor are non-null.
                        hostActivity?.run {
                            PurposeFilterFragment.sharedUiProperty?.linkColor?.let {
                                AccessibilityHelper.applyLinkColor(this, it)
                            }
                        }
                    }
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }

            else -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    owner.closeScreen()
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }
        }
    }

    /**
     * Only type 2 adds ACTION_CLICK to the node. Types 0 and 1 keep the default node description,
     * yet their clicks are still handled above.
     */
    override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {

        when (type) {
            2 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.addAction(AccessibilityNodeInfo.ACTION_CLICK)
            }

            else -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        }
    }
}
