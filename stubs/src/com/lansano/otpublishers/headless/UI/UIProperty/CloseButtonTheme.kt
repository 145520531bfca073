/*
 * Stand-in for the consent SDK's close button property, part of the SDK core that is outside code:
 * the close icon's colour (e) and the close button's look (i).
 */
package com.lansano.otpublishers.headless.UI.UIProperty

class CloseButtonTheme {
    @JvmField var e: String? = null
    @JvmField var i: ButtonTheme? = null
}
