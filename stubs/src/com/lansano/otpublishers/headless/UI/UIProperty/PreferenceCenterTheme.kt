/*
 * Stand-in for the consent SDK's preference-centre theme, part of the SDK core that is outside
 * code: what the app's stored UI configuration (UIConfig's preferenceCenterTheme) sets for the
 * preference centre, read by ValueWrapper.preferenceCenterTheme; a field stays null where the
 * configuration sets nothing.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

import androidx.recyclerview.widget.TextProperty

class PreferenceCenterTheme {
    /** Background, line break, toggle thumb on and off, toggle track and right chevron colours. */
    @JvmField var a: String? = null
    @JvmField var b: String? = null
    @JvmField var c: String? = null
    @JvmField var d: String? = null
    @JvmField var e: String? = null
    @JvmField var h: String? = null
    /** Whether the logo shows: its b is "true" or "false". */
    @JvmField var P: StyleProperty? = null
    /** The summary's title (z, H, K, B) and description (A, G). */
    @JvmField var z: TextProperty? = null
    @JvmField var H: TextProperty? = null
    @JvmField var K: TextProperty? = null
    @JvmField var B: TextProperty? = null
    @JvmField var A: TextProperty? = null
    @JvmField var G: TextProperty? = null
    /** The purposes' title (I, C) and their always-active status (J). */
    @JvmField var I: TextProperty? = null
    @JvmField var C: TextProperty? = null
    @JvmField var J: TextProperty? = null
    /** The close button; the back button's colour. */
    @JvmField var O: CloseButtonTheme = CloseButtonTheme()
    @JvmField var R: String? = null
    /** Accept all, reject all and confirm my choices. */
    @JvmField var L: ButtonTheme? = null
    @JvmField var M: ButtonTheme? = null
    @JvmField var N: ButtonTheme? = null
    /** The policy link and the vendor list link. */
    @JvmField var S: LinkProperty? = null
    @JvmField var T: LinkProperty? = null
}
