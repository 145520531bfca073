/*
 * Stand-in for the consent SDK's GPP field encoder (com.lansano.otpublishers.headless.gpp
 * .GppEncoder), part of the SDK core that is outside code: a field of a GPP section is an unsigned
 * integer written as a fixed number of bits.
 */
package com.lansano.otpublishers.headless.gpp

object GppEncoder {
    // Called by the consent sync
    /** [value] as [width] binary digits, most significant first. */
    @JvmStatic
    fun toBits(value: Int, width: Int): String = Integer.toBinaryString(value).padStart(width, '0').takeLast(width)
}
