/*
 * Stand-in for the consent SDK's SDK-list property (com.lansano.otpublishers.headless.UI
 * .UIProperty.g_2), part of the SDK core that is outside code: colours, texts and links of the
 * SDK list screen.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

import androidx.recyclerview.widget.TextProperty

class g_2 {
    @JvmField var a: String? = null
    @JvmField var c: String? = null
    @JvmField var d: String? = null
    @JvmField var f: String? = null
    @JvmField var k: TextProperty? = null
    @JvmField var l: TextProperty? = null
    @JvmField var m: TextProperty? = null
    @JvmField var n: TextProperty? = null
    @JvmField var o: TextProperty? = null
    @JvmField var p: String? = null
    @JvmField var q: TextProperty? = null
    @JvmField var r: TextProperty? = null
    @JvmField var s: TextProperty? = null
}
