/*
 * Stand-in for the consent SDK's accessibility helper (com.lansano.otpublishers.headless.Internal
 * .Helper.AccessibilityHelper), part of the SDK core that is outside code.
 */
package com.lansano.otpublishers.headless.Internal.Helper

object AccessibilityHelper {
    /** A content description of a control's [text] followed by its [description]. */
    @JvmStatic
    fun buildDescription(text: Any?, description: String?): String =
        listOf(text?.toString(), description).filter { !it.isNullOrEmpty() }.joinToString(". ")
}
