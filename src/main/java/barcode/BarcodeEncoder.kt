package barcode

import java.util.EnumMap
import matrix.BitGrid

/**
 * Draws [contents] as a barcode of the given format (numbered from 1) into a grid of at least
 * [width] by [height] modules.
 */
interface BarcodeEncoder {
    fun encode(contents: String, format: Int, width: Int, height: Int, hints: EnumMap<*, *>?): BitGrid
}
