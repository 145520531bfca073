/*
 * Stand-in for the consent SDK's font property (com.lansano.otpublishers.headless.UI.UIProperty
 * .d_2), part of the SDK core that is outside code: font name, size, style and typeface key.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

class d_2(val kind: Int) {
    @JvmField var b: String? = null
    @JvmField var c: String? = null
    @JvmField var d: Int = -1
    @JvmField var e: String? = null

    // Called by the preference centre
    val fontSize: String? get() = c
}
