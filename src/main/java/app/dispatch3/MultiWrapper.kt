/*
 * Adapts one target object to several interfaces, and the method called decides how target is
 * used. As a barcode Writer it turns UPC-A digits into an EAN-13 matrix through a ZXing
 * EAN13Writer. As a Provider it yields a package name, and as an UploadCallback it forwards
 * results. Each method casts target to the type it needs, so only calls that match the target's
 * actual type succeed.
 */
package app.dispatch3

import android.content.Context
import androidx.lifecycle.LiveData
import com.google.zxing.Writer
import java.util.EnumMap
import com.google.zxing.oned.EAN13Writer
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import javax.inject.Provider
import strings.StringFormat as TextUtil

class MultiWrapper(
    @JvmField var target: Any?,
    @JvmField val kind: Int,
) :
    UploadCallback,
    Writer,
    Provider<Any> {

    /**
     * Every kind except 2 gets an EAN13Writer as target; kind 2 gets null, so its methods fail
     * until target is assigned.
     */
    constructor(kind: Int): this(defaultTarget(kind), kind)

    private companion object {
        @JvmStatic
        private fun defaultTarget(kind: Int) = when (kind) {
            2 -> null
            else -> EAN13Writer()
        }

    }

    /**
     * Target must be a Provider whose value is a Context; the Context's package name is returned,
     * and a null name becomes a NullPointerException.
     */
    override fun get(): Any =
        ((target as Provider<*>).get() as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")

    /**
     * Delegates to the five-argument overload with no hints.
     */
    override fun encode(contents: String, format: BarcodeFormat, width: Int, height: Int): BitMatrix =
        encode(contents, format, width, height, null)

    override fun encode(contents: String,
                        format: BarcodeFormat,
                        width: Int,
                        height: Int,
                        hints: Map<EncodeHintType, *>?): BitMatrix {
        // Only UPC-A is accepted; anything else fails before contents are checked.
        require(format == BarcodeFormat.UPC_A) { "Can only encode UPC-A, but got " + TextUtil.formatName(format) }
        val encoder = target as EAN13Writer
        var digits = contents
        val length = contents.length
        if (length == 11) {
            // Appends the UPC-A check digit.
            var sum = 0
            for (i in 0 until 11) {
                // Weights alternate 3,1 from the first digit; e.g. 03600029145 gives 3×14 + 16 =
                // 58, and (1000 - 58) % 10 = 2, so the result is 036000291452.
                sum += (digits[i] - '0') * (if (i % 2 == 0) 3 else 1)
            }
            digits = TextUtil.newBuilder(digits).append((1000 - sum) % 10).toString()
        } else if (length != 12) {
            throw IllegalArgumentException(
                "Requested contents should be 11 or 12 digits long, but got " + contents.length)
        }
        // A leading 0 turns the 12 UPC-A digits into a 13-digit EAN-13 code, which draws the same
        // bars.
        return encoder.encode(TextUtil.concat("0", digits), BarcodeFormat.EAN_13, width, height, hints)
    }

    /**
     * Forwards all arguments unchanged; target must be an UploadHandler.
     */
    override fun onUploadComplete(url: String?,
                                  statusCode: Int,
                                  exception: Throwable?,
                                  responseContent: ByteArray?,
                                  headers: Map<String?, List<String?>?>?) {
        (target as UploadHandler).onUploadResult(url,
            statusCode,
            exception,
            responseContent,
            headers)
    }

}
