/*
 * Routes accessibility actions on the SDK list screen's buttons to the fragment, and the branch
 * fixed at construction chooses which button behaviour an instance carries. The system calls
 * onInitializeAccessibilityNodeInfo to describe the node and performAccessibilityAction when the
 * user activates it. Click actions call into the FilterSelectionListener (filter selection, focus
 * reset, SDK list actions, back handling) or into ConsentButtonHelper. Every other action goes to
 * the default View.AccessibilityDelegate handling.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.lansano.otpublishers.headless.UI.Helper.ConsentButtonHelper
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVDataUtils

// branch selects which button of the SDK list fragment this delegate handles
class ButtonAccessibilityDelegate(val fragment: FilterSelectionListener, val branch: Int) :
    View.AccessibilityDelegate() {
    /**
     * Every branch first lets the superclass fill in the node. Only branches 6 and 10 then add
     * ACTION_CLICK, so those nodes are offered as clickable whatever the superclass reported.
     */
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        when (this.branch) {
            6, 10 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.ACTION_CLICK)
            }
            else -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        }
    }

    /**
     * In branches 0 to 9, a click handled here returns true and never reaches the superclass, so
     * the view's own click handling does not run. Other actions, and the default branch, return
     * the superclass result. Example: branch 3 with ACTION_CLICK calls onSdkListAction(42, ...)
     * and returns true, while branch 3 with any other action returns super's result.
     */
    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        return when (this.branch) {
            0 -> {
                run {
                    val fl = this.fragment
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        // Branches 0, 7, 8 and 9 pass a range key together with its matching
                        // filter button, so key and button stay paired. FilterFocusListener's
                        // default branch maps the same keys back to these buttons.
                        fl.selectFilter("S_Z", fl.filterAlphabetSZ)
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                }
            }
            1 -> {
                run {
                    val fl = this.fragment
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        // Branch 1 only asks the fragment to reset focus, and no filter or consent
                        // state is touched.
                        fl.resetFocus()
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                }
            }
            2 -> {
                run {
                    val fl = this.fragment
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        // Branches 2 to 4 share onSdkListAction and differ only in the numeric
                        // code and label string passed with it.
                        fl.onSdkListAction(41, "SDKList - Allow All")
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                }
            }
            3 -> {
                run {
                    val fl = this.fragment
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        fl.onSdkListAction(42, "SDKList - Reject All")
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                }
            }
            4 -> {
                run {
                    val fl = this.fragment
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        fl.onSdkListAction(43, "SDKList - Confirm")
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                }
            }
            5 -> {
                run {
                    val fl = this.fragment
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        // Branches 5 and 6 skip the fragment's own methods. They hand the
                        // activity, both consent buttons, a button key and TVDataUtils' source
                        // name to ConsentButtonHelper.
                        ConsentButtonHelper.onButtonClick(fl.activity, fl.acceptButton, fl.rejectButton, "SDK_LIST_CONTINUE_WITHOUT_ACCEPTING", TVDataUtils.getSourceName())
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                }
            }
            6 -> {
                run {
                    val fl = this.fragment
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        // Branch 6 is also one of the two branches given an explicit click action
                        // in onInitializeAccessibilityNodeInfo.
                        ConsentButtonHelper.onButtonClick(fl.activity, fl.acceptButton, fl.rejectButton, "SDK_LIST_CLOSE", TVDataUtils.getSourceName())
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                }
            }
            7 -> {
                run {
                    val fl = this.fragment
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        fl.selectFilter("A_F", fl.filterAlphabetAF)
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                }
            }
            8 -> {
                run {
                    val fl = this.fragment
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        fl.selectFilter("G_L", fl.filterAlphabetGL)
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                }
            }
            9 -> {
                run {
                    val fl = this.fragment
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        fl.selectFilter("M_R", fl.filterAlphabetMR)
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                }
            }
            else -> {
                // Any unlisted branch, including 10, lands here. On a click the fragment's back
                // handling runs first, the superclass then still processes the same click, and the
                // caller gets the superclass's return value.
                run {
                    val fl = this.fragment
                    val result = if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        fl.onBackPressed()
                        super.performAccessibilityAction(host, action, args)
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                    result
                }
            }
        }
    }
}
