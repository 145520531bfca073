package linear

import barcode.BarcodeEncoder
import java.util.EnumMap
import matrix.BitGrid

/**
 * Encodes 13 digits as an EAN-13 bar pattern (format 8), with a quiet zone of [margin] modules
 * split over both sides.
 */
class Ean13Encoder(private val margin: Int) : BarcodeEncoder {

    override fun encode(contents: String, format: Int, width: Int, height: Int, hints: EnumMap<*, *>?): BitGrid {
        require(format == 8) { "Can only encode EAN_13, but got format $format" }
        require(contents.length == 13 && contents.all { it in '0'..'9' }) {
            "Requested contents should be 13 digits long, but got " + contents.length
        }
        val digits = contents.map { it - '0' }
        var sum = 0
        for (i in 0 until 12) sum += digits[i] * (if (i % 2 == 0) 1 else 3)
        require((10 - sum % 10) % 10 == digits[12]) { "Contents do not pass checksum" }

        val modules = BooleanArray(95)
        var pos = 0
        fun put(pattern: String) {
            for (c in pattern) modules[pos++] = c == '1'
        }
        put("101")
        // The first digit is not drawn: it picks which of the next six use the even (G) codes.
        val parity = PARITY[digits[0]]
        for (i in 1..6) {
            val code = L_CODES[digits[i]]
            put(if (parity[i - 1] == 'G') G_CODES[digits[i]] else code)
        }
        put("01010")
        for (i in 7..12) put(R_CODES[digits[i]])
        put("101")

        val fullWidth = modules.size + margin
        val outputWidth = maxOf(width, fullWidth)
        val outputHeight = maxOf(1, height)
        val multiple = outputWidth / fullWidth
        val leftPadding = (outputWidth - modules.size * multiple) / 2
        val grid = BitGrid(outputWidth, outputHeight)
        for (i in modules.indices) {
            if (modules[i]) grid.setRegion(leftPadding + i * multiple, 0, multiple, outputHeight)
        }
        return grid
    }

    private companion object {
        val L_CODES = arrayOf("0001101", "0011001", "0010011", "0111101", "0100011",
            "0110001", "0101111", "0111011", "0110111", "0001011")
        val G_CODES = arrayOf("0100111", "0110011", "0011011", "0100001", "0011101",
            "0111001", "0000101", "0010001", "0001001", "0010111")
        val R_CODES = arrayOf("1110010", "1100110", "1101100", "1000010", "1011100",
            "1001110", "1010000", "1000100", "1001000", "1110100")
        val PARITY = arrayOf("LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG",
            "LGGLLG", "LGGGLL", "LGLGLG", "LGLGGL", "LGGLGL")
    }
}
