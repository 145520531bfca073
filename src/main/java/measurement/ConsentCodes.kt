package measurement

/** A consent setting as stored in one character. */
enum class ConsentCodes(val code: Char) {
    UNINITIALIZED('-'),
    POLICY('+'),
    DENIED('0'),
    GRANTED('1');

    companion object {
        @JvmStatic
        fun fromChar(code: Char): ConsentCodes = entries.firstOrNull { it.code == code } ?: UNINITIALIZED
    }
}
