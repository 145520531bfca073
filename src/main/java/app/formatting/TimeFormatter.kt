package app.formatting

/** Text of a raw 64-bit value read as unsigned, as Kotlin's ULong prints it. */
object TimeFormatter {
    @JvmStatic
    fun format(value: Long): String = value.toULong().toString()
}
