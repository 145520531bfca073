/*
 * Converts MenuLink to and from a JSON object with the string keys link and title, both required,
 * and one String adapter handles both. Unknown keys are skipped, a repeated key keeps its last
 * value, and writing a null MenuLink throws instead of emitting JSON null.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class MenuLinkJsonAdapter(moshi: Moshi) : JsonAdapter<MenuLink>() {
    private val options: Options = Options.of("link", "title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "link"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(MenuLink)"
    }

    override fun fromJson(reader: JsonReader): MenuLink {
        var link: String? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here fails at once with unexpectedNull, which differs from the
                // missingProperty error raised after the loop when the key never appeared.
                0 -> link = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("link", "link", reader)
                1 -> title = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("title", "title", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local can still be null here only if its key was absent, because null values already
        // threw inside the loop.
        return MenuLink(
            link = link ?: throw missingProperty("link", "link", reader),
            title = title ?: throw missingProperty("title", "title", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MenuLink?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
