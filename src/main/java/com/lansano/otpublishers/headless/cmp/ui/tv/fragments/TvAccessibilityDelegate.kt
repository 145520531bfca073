/*
 * Adjusts how accessibility services see and act on views of a GoogleVendorDetailTVFragment,
 * switching on the type given at construction. Type 1 reports its host as a checkable checkbox
 * that mirrors the owner's consent checkbox, and other types keep the default node info. On a
 * click, type 0 opens a QR-code dialog built from the owner's policy URL and name, and any other
 * type toggles the owner's consent checkbox. Actions other than clicks go to the default handling.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.CheckBox
import com.lansano.otpublishers.headless.UI.UIProperty.TVUIProperty

class TvAccessibilityDelegate(
    private val owner: GoogleVendorDetailTVFragment,
    private val type: Int
) : View.AccessibilityDelegate() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        when (type) {
            1 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.ACTION_CLICK)
                info.isCheckable = true
                info.className = CheckBox::class.java.name
                // Read from the owner each time the node is built, so the announced state follows
                // the checkbox after every toggle.
                info.isChecked = owner.consentCheckbox.isChecked
            }

            else -> super.onInitializeAccessibilityNodeInfo(host, info)
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        when (type) {
            0 -> return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                val uiProperty: TVUIProperty = GoogleVendorDetailTVFragment.uiProperty
                // Null when the owner has no consent JSON, and passed on unchanged, just like a
                // null policy name.
                val consentPolicyUrl: String? = owner.consentJson?.optString("policyUrl")
                val policyName : String? = owner.consentLinks?.policyName

                val delayedFinishRunnable = DelayedFinishRunnable()

                val bundle = Bundle().apply {
                    putString("OTTVQrCode", "QRCode")
                }
                delayedFinishRunnable.arguments = bundle
                delayedFinishRunnable.policyUrl = consentPolicyUrl
                delayedFinishRunnable.policyName = policyName
                // Assigned through the class, not the instance, so the value is shared with every
                // dialog of this type shown later.
                DelayedFinishRunnable.uiProperty = GoogleVendorDetailTVFragment.uiProperty
                delayedFinishRunnable.show(owner.childFragmentManager,"QRCode")

                true
            } else {
                super.performAccessibilityAction(host, action, args)
            }
            else -> return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                val uiProperty: TVUIProperty = GoogleVendorDetailTVFragment.uiProperty
                owner.consentChecked = true
                // Flips the current state, so each click reverses the previous one; returning true
                // tells the framework the click was handled.
                owner.consentCheckbox.isChecked = !owner.consentCheckbox.isChecked
                true
            } else {
                super.performAccessibilityAction(host, action, args)
            }
        }
    }
}
