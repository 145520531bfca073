/*
 * Stand-in for the consent SDK's button property, part of the SDK core that is outside code: font,
 * colours, border and text of a button.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

class ButtonTheme {
    @JvmField var a: StyleProperty? = null
    @JvmField var b: String? = null
    @JvmField var c: String? = null
    @JvmField var d: String? = null
    @JvmField var e: String? = null
    @JvmField var f: String? = null
    @JvmField var g: String? = null
    /** "true" on the close button's look that the stored UI configuration sets. */
    @JvmField var h: String? = null
}
