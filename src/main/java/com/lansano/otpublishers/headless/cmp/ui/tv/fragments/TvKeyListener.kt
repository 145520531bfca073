/*
 * Handles remote key presses in TV dialogs. It casts the owner to the fragment that matches the
 * type given at construction and closes that screen. Types 0 and 1 react when the back key is
 * released. Any other type reacts to a key that resolves to DPAD center. Returning false lets the
 * dialog handle keys that do not match.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import base.BaseBottomSheetFragment
import com.lansano.otpublishers.headless.UI.Helper.ConsentButtonHelper

internal class TvKeyListener(val owner: BaseBottomSheetFragment, val type: Int) :
    DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return when (type) {
            0 -> {
                // The owner must be a PurposeFilterFragment here, or the cast throws
                // ClassCastException. Acting only on ACTION_UP means one back press closes the
                // screen once, not also on key down.
                if (event?.keyCode == KeyEvent.KEYCODE_BACK &&
                    event.action == KeyEvent.ACTION_UP
                ) {
                    with(owner as PurposeFilterFragment) { closeScreen() }
                    true
                } else {
                    false
                }
            }

            1 -> {
                val keyEvent = event!!
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                    with(owner as TvDetailFragment) { closeScreen() }
                    true
                } else {
                    false
                }
            }

            else -> {
                val result: Boolean
                val code = ConsentButtonHelper.resolveKeyCode(keyCode, event)
                if (code == KeyEvent.KEYCODE_DPAD_CENTER) {
                    with(owner as TvVendorFragment) {
                        vlBack.importantForAccessibility =
                            View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        closeScreen()
                    }
                    result = true
                } else {
                    result = false
                }
                result
            }
        }
    }
}
