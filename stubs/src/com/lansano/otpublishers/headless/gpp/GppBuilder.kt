/*
 * Stand-in for the consent SDK's GPP section builder (com.lansano.otpublishers.headless.gpp
 * .GppBuilder), part of the SDK core that is outside code: a GPP section is its bit string, padded
 * with zeros to a multiple of six bits, written six bits a character in the URL-safe base64 alphabet.
 */
package com.lansano.otpublishers.headless.gpp

object GppBuilder {
    // Called by the consent sync
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"

    @JvmStatic
    fun encode(bits: String): String {
        val padded = bits.padEnd((bits.length + 5) / 6 * 6, '0')
        return padded.chunked(6).map { ALPHABET[it.toInt(2)] }.joinToString("")
    }
}
