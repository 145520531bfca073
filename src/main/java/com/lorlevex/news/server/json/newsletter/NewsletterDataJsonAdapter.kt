/*
 * Turns a JSON object holding a "newsletters" array into a NewsletterData and back, passing each
 * element to the Moshi adapter for List<Newsletter>. fromJson records in a bit mask whether the
 * key appeared. If it did, the public constructor is called directly; otherwise a default-argument
 * constructor is looked up by reflection and cached in constructorRef for later calls.
 */
package com.lorlevex.news.server.json.newsletter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "ClassOrdering")
class NewsletterDataJsonAdapter(moshi: Moshi) : JsonAdapter<NewsletterData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("newsletters")

    private val listOfNewsletterAdapter: JsonAdapter<List<Newsletter>> = moshi
        .adapter(Types.newParameterizedType(List::class.java, Newsletter::class.java), emptySet(), "newsletters")

    @Volatile
    private var constructorRef: Constructor<NewsletterData>? = null

    override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(NewsletterData)") }

    override fun fromJson(reader: JsonReader): NewsletterData {
        var newsletters: List<Newsletter>? = null
        // All bits start set and reading the key clears bit 0, so -1 means absent and -2 means
        // present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null throws JsonDataException instead of falling back to
                    // the default, and a repeated key overwrites the earlier list.
                    newsletters = listOfNewsletterAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "newsletters",
                        "newsletters",
                        reader
                    )
                    mask0 = mask0 and 0x00000001.inv()
                }
            }
        }
        reader.endObject()
        if (mask0 == -2) {
            return NewsletterData(newsletters = newsletters as List<Newsletter>)
        }
        // Missing fields fall back to the Kotlin defaults via the synthetic constructor
        val localConstructor = this.constructorRef ?: NewsletterData::class.java.getDeclaredConstructor(
            List::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // mask0 is still -1 here, so the set bit 0 makes the constructor use the declared default
        // for newsletters and disregard the null passed in its place.
        return localConstructor.newInstance(newsletters, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: NewsletterData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("newsletters")
        listOfNewsletterAdapter.toJson(writer, value_.newsletters)
        writer.endObject()
    }
}
