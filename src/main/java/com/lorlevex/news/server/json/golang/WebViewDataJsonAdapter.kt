/*
 * Converts WebViewData to and from JSON objects, using a nullable string adapter for url and html
 * and an int adapter for width and height. Reading marks each key it sees in a bit mask. If all
 * four keys appear, the constructor is called directly. Otherwise the synthetic defaults
 * constructor is found once by reflection, cached in a volatile field, and given the mask so that
 * absent properties take their declared defaults.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class WebViewDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebViewData>() {
    private val options: Options = Options.of("url", "html", "width", "height")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "width")

    /**
     * Shared across calls and threads and written after the first lookup; concurrent first calls
     * may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WebViewData>? = null

    override fun toJson(writer: JsonWriter, value_: WebViewData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("html")
        nullableStringAdapter.toJson(writer, value_.html)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WebViewData)"

    override fun fromJson(reader: JsonReader): WebViewData {
        var url: String? = null
        var html: String? = null
        var width = 0
        var height = 0
        // Each of the four keys clears its own bit (1, 2, 4 or 8), so after the loop a set low bit
        // marks an absent key.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for url still clears bit 1, so the result holds null rather
                    // than the declared default; only a missing key gets the default.
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    html = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // width and height are non-null ints, so a JSON null for either throws instead
                    // of becoming 0.
                    width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "width", "width", reader
                    )
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "height", "height", reader
                    )
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with the low four bits cleared, which means all four keys were present.
        if (mask0 == -16) {
            // All parameters with defaults are non-null, can use constructor directly
            return WebViewData(
                url = url,
                html = html,
                width = width,
                height = height
            )
        } else {
            // Reflectively invoke synthetic defaults constructor
            val localConstructor = constructorRef ?: WebViewData::class.java.getDeclaredConstructor(
                java.lang.String::class.java,
                java.lang.String::class.java,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }
            // Example: if height is missing, mask0 is -1 - 7 = -8. Bit 8 stays set, so height
            // takes its default in place of the 0 passed here, and the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(url, html, width, height, mask0, null)
        }
    }
}
