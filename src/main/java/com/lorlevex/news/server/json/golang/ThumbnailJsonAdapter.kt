/*
 * Reads and writes a Thumbnail as a JSON object of eight optional keys with Moshi's streaming API.
 * fromJson keeps one local per key and fills it when its name matches. It skips unknown names and
 * builds the object once the reader closes it. Keys that never appear stay null. toJson writes
 * every key in a fixed order and hands values to two nullable adapters.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ThumbnailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Thumbnail>() {

    /**
     * The index that selectName returns is the position in this list, and the when branches in
     * fromJson rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "original",
        "url",
        "small",
        "medium",
        "large",
        "square",
        "width",
        "height"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "original"
    )

    /**
     * The boxed Integer class gives an adapter that accepts and returns null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "width"
    )

    /**
     * 31 is the exact length: 21 for the prefix, 9 for the name, 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Thumbnail").append(')')
    }

    override fun fromJson(reader: JsonReader): Thumbnail {
        var original: String? = null
        var url: String? = null
        var small: String? = null
        var medium: String? = null
        var large: String? = null
        var square: String? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null and a missing key give the same result, null.
                0 -> original = nullableStringAdapter.fromJson(reader)
                1 -> url = nullableStringAdapter.fromJson(reader)
                2 -> small = nullableStringAdapter.fromJson(reader)
                3 -> medium = nullableStringAdapter.fromJson(reader)
                4 -> large = nullableStringAdapter.fromJson(reader)
                5 -> square = nullableStringAdapter.fromJson(reader)
                6 -> width = nullableIntAdapter.fromJson(reader)
                7 -> height = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Thumbnail(
            original = original,
            url = url,
            small = small,
            medium = medium,
            large = large,
            square = square,
            width = width,
            height = height
        )
    }

    override fun toJson(writer: JsonWriter, value_: Thumbnail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are emitted even for null values; whether such pairs reach the output depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("original")
        nullableStringAdapter.toJson(writer, value_.original)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("small")
        nullableStringAdapter.toJson(writer, value_.small)
        writer.name("medium")
        nullableStringAdapter.toJson(writer, value_.medium)
        writer.name("large")
        nullableStringAdapter.toJson(writer, value_.large)
        writer.name("square")
        nullableStringAdapter.toJson(writer, value_.square)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}
