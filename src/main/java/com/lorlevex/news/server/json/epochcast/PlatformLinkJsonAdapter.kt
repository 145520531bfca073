/*
 * Converts a PlatformLink to and from a JSON object with the keys title, link and isLoadMore,
 * using adapters taken from the Moshi instance at construction. fromJson reads keys in any order
 * into local variables, keeps the last value of a repeated key and skips unknown keys. It then
 * builds the object, failing if title or link was null or absent, while toJson writes all three
 * keys in a fixed order.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlatformLinkJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlatformLink>() {

    /**
     * Key order here fixes the indexes selectName returns: 0 for title, 1 for link, 2 for
     * isLoadMore.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "link", "isLoadMore")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isLoadMore")

    /**
     * Capacity 34 is the exact length of GeneratedJsonAdapter(PlatformLink): 21 + 12 + 1.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PlatformLink").append(')')
    }

    override fun fromJson(reader: JsonReader): PlatformLink {
        var title: String? = null
        var link: String? = null
        var isLoadMore: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
                // isLoadMore stays null both when the key is absent and when its value is JSON
                // null.
                2 -> isLoadMore = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 without consuming the name, so the name and then its
                    // value are skipped to move past an unknown key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlatformLink(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            link = link ?: throw Util.missingProperty("link", "link", reader),
            isLoadMore = isLoadMore,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlatformLink?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("isLoadMore")
        nullableBooleanAdapter.toJson(writer, value_.isLoadMore)
        writer.endObject()
    }
}
