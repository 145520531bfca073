/*
 * Converts Thumbnail to and from a JSON object using two delegate adapters created once from
 * Moshi, one for the six String fields and one for the two Int fields. fromJson matches keys
 * through the options table, where each name's index selects its when branch, and stores whatever
 * each delegate returns. Because every property is nullable, no check is made, and missing or null
 * keys simply leave the field null. toJson writes all eight keys in declaration order.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ThumbnailJsonAdapter(moshi: Moshi) : JsonAdapter<Thumbnail>() {
    /**
     * Order here fixes the branch numbers in fromJson: "width" is index 6 and "height" is index 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("original", "url", "small",
        "medium", "large", "square", "width", "height")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "original")

    /**
     * Requests the boxed Integer type rather than primitive int, matching the nullable Int?
     * fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

    override fun toString(): String = "GeneratedJsonAdapter(Thumbnail)"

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
            when (reader.selectName(options)) {
                0 -> original = nullableStringAdapter.fromJson(reader)
                1 -> url = nullableStringAdapter.fromJson(reader)
                2 -> small = nullableStringAdapter.fromJson(reader)
                3 -> medium = nullableStringAdapter.fromJson(reader)
                4 -> large = nullableStringAdapter.fromJson(reader)
                5 -> square = nullableStringAdapter.fromJson(reader)
                6 -> width = nullableIntAdapter.fromJson(reader)
                7 -> height = nullableIntAdapter.fromJson(reader)
                -1 -> { // Unknown key and we don't have a matching field to store it in. Skip it.
                    // The name must be skipped before the value, since selectName did not consume
                    // the unmatched name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Unknown keys were skipped, so {"url":"u","x":1} yields a Thumbnail with only url set.
        return Thumbnail(original, url, small, medium, large, square, width, height)
    }

    /**
     * A null Thumbnail is refused; callers that need to write null must use the nullSafe wrapper
     * the message names.
     */
    override fun toJson(writer: JsonWriter, value_: Thumbnail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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
