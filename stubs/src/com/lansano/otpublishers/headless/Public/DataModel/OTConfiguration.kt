/*
 * Stand-in for the consent SDK's UI configuration (com.lansano.otpublishers.headless.Public
 * .DataModel.OTConfiguration), part of the SDK core that is outside code: it holds the typefaces
 * the app hands to the SDK's screens, by font family name.
 */
package com.lansano.otpublishers.headless.Public.DataModel

import android.graphics.Typeface

class OTConfiguration(private val typefaces: Map<String, Typeface> = emptyMap()) {
    /** The typeface given for [fontFamily], or null to let the screen build its own. */
    fun getOtTypeFaceMap(fontFamily: String): Typeface? = typefaces[fontFamily]

    // Called by the preference centre
    /** The logo the app gives the preference centre for use offline. */
    var pcLogo: android.graphics.drawable.Drawable? = null
}
