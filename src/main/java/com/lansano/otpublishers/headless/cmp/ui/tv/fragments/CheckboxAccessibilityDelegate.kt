/*
 * Supplies the accessibility node description for the three consent toggles of
 * TvPurposeDetailsFragment, and the mode picks which button supplies the checked state.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.view.View
import d4.b_2
import e4.d_2

// Announces the consent toggles as checkboxes; modes 1 and 2 report the inverted state of their button.
class CheckboxAccessibilityDelegate(
    val owner: TvPurposeDetailsFragment,
    val mode: Int,
) : b_2() {
    override fun d(
        host: View,
        info: d_2,
    ) {
        // Every branch makes the same calls and differs only in the boolean passed to info.l:
        // consentCheckBox's state unchanged for mode 0, consentOnCheckBox's state negated for mode
        // 1, and consentOffCheckBox's state negated for any other mode.
        when (mode) {
            0 -> {
                a_4.onInitializeAccessibilityNodeInfo(host, info.a)
                info.k(true)
                info.l(owner.consentCheckBox!!.isChecked)
                info.m("android.widget.CheckBox")
            }

            1 -> {
                a_4.onInitializeAccessibilityNodeInfo(host, info.a)
                info.k(true)
                info.l(!owner.consentOnCheckBox!!.isChecked)
                info.m("android.widget.CheckBox")
            }

            else -> {
                a_4.onInitializeAccessibilityNodeInfo(host, info.a)
                info.k(true)
                info.l(!owner.consentOffCheckBox!!.isChecked)
                info.m("android.widget.CheckBox")
            }
        }
    }
}
