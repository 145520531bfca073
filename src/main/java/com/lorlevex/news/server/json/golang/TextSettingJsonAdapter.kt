/*
 * Converts a JSON object with the string keys "color" and "position" to a TextSetting and back,
 * using Moshi's streaming reader and writer. fromJson records in a bitmask which keys it found.
 * When both are present it calls the constructor directly. Otherwise it looks up the defaults
 * constructor by reflection, caches it and passes it the mask. toJson always writes both keys in
 * the same order.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TextSettingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextSetting>() {

    /**
     * selectName returns an index into this list, so the order here must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "color",
        "position"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "color"
    )

    /**
     * Shared across threads; a race only repeats the same constructor lookup before one result is
     * kept.
     */
    @Volatile
    private var constructorRef: Constructor<TextSetting>? = null

    /**
     * Capacity 33 is the exact length: 21 for the prefix, 11 for the name, 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("TextSetting").append(')')
    }

    override fun fromJson(reader: JsonReader): TextSetting {
        var color: String? = null
        var position: String? = null
        // All bits start set, and each key read clears its own bit, so a bit still set marks a
        // parameter that was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is an error here, while a missing key leaves the value
                    // to the constructor default.
                    color = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "color",
                        "color",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    position = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "position",
                        "position",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: reading color gives 0xfffffffe, then position gives 0xfffffffc, so this match
        // means both keys were present.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TextSetting(
                color = color as String,
                position = position as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TextSetting> = this.constructorRef
                ?: TextSetting::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                color,
                position,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TextSetting?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("color")
        stringAdapter.toJson(writer, value_.color)
        writer.name("position")
        stringAdapter.toJson(writer, value_.position)
        writer.endObject()
    }
}
