package app.lib

/** What gives an offset its value. */
interface OffsetSource {
    fun offsetValue(): Float
}
