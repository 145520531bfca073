package matrix

/**
 * A grid of on/off cells, [width] columns by [height] rows.
 */
class BitGrid(val width: Int, val height: Int) {
    private val bits = BooleanArray(width * height)

    operator fun get(x: Int, y: Int): Boolean = bits[y * width + x]

    /** Turns on every cell of the [regionWidth] by [regionHeight] block whose top left is ([left], [top]). */
    fun setRegion(left: Int, top: Int, regionWidth: Int, regionHeight: Int) {
        for (y in top until top + regionHeight) {
            for (x in left until left + regionWidth) {
                bits[y * width + x] = true
            }
        }
    }
}
