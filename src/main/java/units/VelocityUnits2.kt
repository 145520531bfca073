package units

/** A velocity packed into one Long: x in the high 32 bits, y in the low 32, each a Float's bits. */
object VelocityUnits2 {
    fun getX(packed: Long): Float = java.lang.Float.intBitsToFloat((packed shr 32).toInt())
    fun getY(packed: Long): Float = java.lang.Float.intBitsToFloat((packed and 0xFFFFFFFFL).toInt())
    fun format(packed: Long): String = "(${getX(packed)}, ${getY(packed)}) px/sec"
}
