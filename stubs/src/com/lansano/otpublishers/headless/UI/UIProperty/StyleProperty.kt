/*
 * Stand-in for the consent SDK's text style property (its font), part of the SDK core that is
 * outside code: font name (b), size (c), style (d) and typeface key (e).
 */
package com.lansano.otpublishers.headless.UI.UIProperty

class StyleProperty(val kind: Int) {
    @JvmField var b: String? = null
    @JvmField var c: String? = null
    @JvmField var d: Int = -1
    @JvmField var e: String? = null

    // Called by the preference centre
    val fontSize: String? get() = c
}
