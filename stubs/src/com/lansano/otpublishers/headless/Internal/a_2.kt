/*
 * Stand-in for the consent SDK's text helper (com.lansano.otpublishers.headless.Internal.a_2),
 * part of the SDK core that is outside code.
 */
package com.lansano.otpublishers.headless.Internal

object a_2 {
    /** True for a missing or empty text. */
    @JvmStatic
    fun p(text: String?): Boolean = text.isNullOrEmpty()
}
