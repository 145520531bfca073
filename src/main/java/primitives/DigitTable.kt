package primitives

object DigitTable {
    /** For each ASCII code, the value of the decimal digit it stands for, or -1. */
    @JvmField
    val digits = ByteArray(128) { if (it in '0'.code..'9'.code) (it - '0'.code).toByte() else -1 }
}
