/*
 * Stand-in for the consent SDK's vendor-list property, part of the SDK core that is outside code:
 * colours, texts, search bar and button of the vendor list screen.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

import androidx.recyclerview.widget.TextProperty

class VendorListProperty {
    @JvmField var a: String? = null
    @JvmField var b: String? = null
    @JvmField var c: String? = null
    @JvmField var d: String? = null
    @JvmField var e: String? = null
    @JvmField var k: TextProperty? = null
    @JvmField var l: TextProperty? = null
    @JvmField var m: String? = null
    @JvmField var n: TextProperty? = null
    @JvmField var o: String? = null
    @JvmField var p: TextProperty? = null
    @JvmField var q: TextProperty? = null
    @JvmField var r: ButtonTheme? = null
}
