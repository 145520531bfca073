/*
 * Reads and writes MoshiNewsletterResponse as a JSON object whose only known key is "data",
 * handing the nested value to the NewsletterData adapter that Moshi supplies. Reading uses a bit
 * mask to record whether "data" appeared. If it did, the primary constructor is called directly.
 * Otherwise the Kotlin default-argument constructor is looked up by reflection once, cached in the
 * volatile field, and given the mask so it fills in the default.
 */
package com.lorlevex.news.server.json.newsletter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MoshiNewsletterResponseJsonAdapter : JsonAdapter<MoshiNewsletterResponse> {
    private val options: JsonReader.Options
    private val newsletterDataAdapter: JsonAdapter<NewsletterData>
    @Volatile
    private var constructorRef: Constructor<MoshiNewsletterResponse>? = null
    override fun toString(): String {
        return "GeneratedJsonAdapter(MoshiNewsletterResponse)"
    }
    override fun fromJson(reader: JsonReader): MoshiNewsletterResponse {
        reader.beginObject()
        var data: NewsletterData? = null
        // Starts with every bit set; reading "data" clears bit 0, turning it into -2, the value
        // checked after the object ends.
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = newsletterDataAdapter.fromJson(reader)
                    if (data == null) {
                        // An explicit JSON null for "data" is rejected instead of falling back to
                        // the default.
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                    // Clear the bit of "data" so the default value is not used
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == -2) {
            return MoshiNewsletterResponse(data = data as NewsletterData)
        }
        val localConstructor: Constructor<MoshiNewsletterResponse> = this.constructorRef
            ?: MoshiNewsletterResponse::class.java.getDeclaredConstructor(NewsletterData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(data, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: MoshiNewsletterResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        newsletterDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    constructor(moshi: Moshi) : super() {
        this.options = JsonReader.Options.of("data")
        this.newsletterDataAdapter = moshi.adapter(NewsletterData::class.java, emptySet(), "data")
    }

}
