/*
 * Turns a D-pad left press on a purpose details consent control into a consent change: mode 0
 * turns consent off and every other mode turns it on.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.view.KeyEvent
import android.view.View
import com.lansano.otpublishers.headless.UI.Helper.ConsentButtonHelper

class KeyNavigationListener(
    val owner: TvPurposeDetailsFragment,
    val mode: Int,
) : View.OnKeyListener {
    override fun onKey(
        view: View?,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean =
        when (mode) {
            0 -> {
                // The key is first passed through ConsentButtonHelper.resolveKeyCode; returning
                // false for other keys leaves them to the default key handling and focus
                // navigation.
                if (ConsentButtonHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    owner.toggleOffConsent()
                    true
                } else {
                    false
                }
            }

            else -> {
                if (ConsentButtonHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    owner.toggleOnConsent()
                    true
                } else {
                    false
                }
            }
        }
}
