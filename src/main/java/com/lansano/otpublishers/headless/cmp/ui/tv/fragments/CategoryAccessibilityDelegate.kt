/*
 * Routes accessibility clicks on the vendor list filter dialog's controls to the fragment that
 * owns them, with one delegate instance per control chosen by uiElement. Element 0 hands the
 * fragment's userSelectedCategories to its callback and closes the dialog. Element 1 empties the
 * selection in place, keeps the dialog open and announces the change. Any other value closes the
 * dialog without passing on the selection. Actions other than a click always fall through to the
 * platform default.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper

class CategoryAccessibilityDelegate(
    @JvmField val fragment: TvVendorListFilterFragment,
    // Selects which control of the filter dialog this delegate serves
    @JvmField val uiElement: Int
) : View.AccessibilityDelegate() {

    /**
     * Only element 2 adds ACTION_CLICK to its node; the other elements keep the platform's node
     * info, though performAccessibilityAction still answers a click for every element.
     */
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        when (uiElement) {
            2 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.ACTION_CLICK)
            }

            else -> super.onInitializeAccessibilityNodeInfo(host, info)
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        when (uiElement) {
            0 -> {
                return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    // When userSelectedCategories is null the callback is skipped but the dialog
                    // still closes, so no selection is reported in that case.
                    fragment.userSelectedCategories?.let {
                        fragment.callback?.onFilterApplied(
                            it
                        )
                    }

                    fragment.dismiss()
                    true // Action handled
                } else {
                    // Let the system handle other actions
                    super.performAccessibilityAction(host, action, args)
                }

            }
            1 -> {
                return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    // Clearing gives the adapter and the fragment one shared new empty list.
                    // notifyDataSetChanged redraws every row, and the dialog stays open.
                    val clearedCategories = ArrayList<String>()
                    fragment.adapter?.selectedCategories = clearedCategories
                    fragment.adapter?.let {
                        it.notifyDataSetChanged()
                    }
                    fragment.userSelectedCategories = clearedCategories

                    // The announcement needs a host activity; if hostActivity is null the
                    // selection is still cleared but nothing is spoken.
                    fragment.hostActivity?.let {
                        AccessibilityHelper.announceForAccessibility(
                            it,
                            TvVendorListFilterFragment.globalUiProperty?.filterClearedAnnouncement
                                ?: ""
                        )
                    }
                    true // Action handled
                } else {
                    // Let the system handle other actions
                    super.performAccessibilityAction(host, action, args)
                }
            }
            else -> {
                // Any uiElement other than 0 or 1 closes the dialog without calling the callback,
                // so selections made in the dialog are not applied.
                return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    fragment.dismiss()
                    true // Action handled
                } else {
                    // Let the system handle other actions
                    super.performAccessibilityAction(host, action, args)
                }
            }
        }
    }

}
