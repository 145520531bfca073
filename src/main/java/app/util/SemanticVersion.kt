/*
 * Holds a version number that sorts by one combined BigInteger and prints as major.minor.patch,
 * adding a -preRelease suffix only when that text is not blank.
 */
package app.util

import java.math.BigInteger

class SemanticVersion(
    val major: Int,
    val minor: Int,
    val preRelease: String,
    val patch: Int
) : Comparable<SemanticVersion> {

    /**
     * Each part gets 32 bits: 1.2.3 is 2^64 + 2 * 2^32 + 3.
     */
    private val numericValue: BigInteger by lazy {
            major.toBigInteger().shl(64) + minor.toBigInteger().shl(32) + patch.toBigInteger()
    }

    override fun toString(): String {
        return "$major.$minor.$patch${
            if (preRelease.isNotBlank()) {
                "-$preRelease"
            } else {
                ""
            }
        }"
    }

    override fun compareTo(other: SemanticVersion): Int {
        // Pre-release text plays no part here or in equals, so 1.0.0-beta ties with and equals
        // 1.0.0. For non-negative parts each shift keeps a higher part ahead, so 1.10.0 outranks
        // 1.2.3.
        return numericValue.compareTo(other.numericValue)
    }

    override fun equals(other: Any?): Boolean {
        return other is SemanticVersion &&
                other.major == major &&
                other.minor == minor &&
                other.patch == patch
    }

    override fun hashCode(): Int {
        return (((17 * 31 + major.hashCode()) * 31) + minor.hashCode()) * 31 + patch.hashCode()
    }

    companion object {
        val INITIAL = SemanticVersion(0, 1, "", 0)
        val ZERO = SemanticVersion(0, 0, "", 0)
        val FORCE_UPGRADE = SemanticVersion(1, 0, "", 0)

    }
}
