/*
 * Gives screen reader users the actions of the TV vendor consent fragment's links and checkboxes,
 * chosen by the type set at construction. Types 0 and 1 open the vendor's privacy or legitimate
 * interest claim URL from the fragment's vendor JSON, using the matching link text. Type 2 toggles
 * the consent checkbox and any higher value toggles the legitimate interest checkbox. Both toggles
 * happen only while the fragment context is non-null and accessibility is enabled for it. For
 * types 2 and 3 the node is also described as a checkable CheckBox whose checked state mirrors the
 * real checkbox.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper

internal class ConsentAccessibilityDelegate2(
    private val owner: TvConsentFragment2,
    private val type: Int,
) : View.AccessibilityDelegate() {
    override fun performAccessibilityAction(host: View?, action: Int, args: Bundle?): Boolean {
        return when (type) {
            0 -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    // If vendorJson or its urls object is missing, url is null. If the key is
                    // absent, optString yields an empty string. Either value is passed to openLink
                    // unchanged.
                    val url = owner.vendorJson?.optJSONObject("urls")?.optString("privacy")
                    owner.openLink(url, owner.consentLinks?.privacyLinkText)
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }

            1 -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    val url = owner.vendorJson?.optJSONObject("urls")?.optString("legIntClaim")
                    owner.openLink(url, owner.consentLinks?.legIntClaimLinkText)
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }

            2 -> {
                val context = owner.fragmentContext
                if (context != null && AccessibilityHelper.isAccessibilityEnabled(context)) {
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        // The flag is set before the flip so that a change listener which reads
                        // it, as ConsentToggleListener does, already sees it as true when the flip
                        // fires.
                        owner.consentChanged = true
                        owner.consentCheckbox.isChecked = !owner.consentCheckbox.isChecked
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }

            else -> {
                val context = owner.fragmentContext
                if (context != null && AccessibilityHelper.isAccessibilityEnabled(context)) {
                    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                        owner.legIntChanged = true
                        owner.legIntCheckbox.isChecked = !owner.legIntCheckbox.isChecked
                        true
                    } else {
                        super.performAccessibilityAction(host, action, args)
                    }
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }
        }
    }

    /**
     * Only types 2 and 3 get checkbox semantics. Type 4 or higher still toggles legIntCheckbox on
     * click but keeps the default node description.
     */
    override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
        when (type) {
            2 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.addAction(AccessibilityNodeInfo.ACTION_CLICK)
                info?.isCheckable = true
                info?.className = "android.widget.CheckBox"
                info?.isChecked = owner.consentCheckbox.isChecked
            }

            3 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.addAction(AccessibilityNodeInfo.ACTION_CLICK)
                info?.isCheckable = true
                info?.className = "android.widget.CheckBox"
                info?.isChecked = owner.legIntCheckbox.isChecked
            }

            else -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        }
    }
}
