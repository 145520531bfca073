package app.seek

import kotlinx.coroutines.CoroutineScope

class SeekPosition(
    private val owner: Host,
    private val xPosition: Float,
    private val yPosition: Float
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val v = owner.dispatcher
        // Masking y keeps a negative y's sign extension from overwriting x's high bits.
        val x = xPosition
        val y = yPosition
        // x goes into the high 32 bits, y into the low 32 bits
        val bits =
            x.toRawBits().toLong() shl 32 or (y.toRawBits().toLong() and 0xFFFFFFFFL)
        SeekSupport.seekBy(v, bits)
    }
}
