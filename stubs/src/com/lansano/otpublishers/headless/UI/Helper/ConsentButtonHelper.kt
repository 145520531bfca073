/*
 * Stand-in for the consent SDK's button helper (com.lansano.otpublishers.headless.UI.Helper
 * .ConsentButtonHelper), part of the SDK core that is outside code.
 */
package com.lansano.otpublishers.headless.UI.Helper

import android.graphics.Color
import android.widget.TextView

object ConsentButtonHelper {
    /** Shows a link in the theme's accent [color]. */
    @JvmStatic
    fun applyLinkColor(link: TextView, color: String) {
        link.setTextColor(Color.parseColor(color))
    }
}
