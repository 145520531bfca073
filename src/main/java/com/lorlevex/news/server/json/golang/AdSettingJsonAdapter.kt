/*
 * Converts AdSetting to and from JSON objects with a single adsUnid key. fromJson reads adsUnid
 * through Moshi's String adapter, skips any other key and records in a bitmask whether adsUnid
 * appeared. It then calls the plain constructor, or, when the key was missing, Kotlin's defaults
 * constructor, found by reflection and cached in constructorRef. toJson always writes the key,
 * even when it holds the default.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdSettingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdSetting>() {

    /**
     * The constructor is cached and volatile so a lookup made on one thread is seen by others; a
     * race at worst repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AdSetting>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("adsUnid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "adsUnid"
    )

    override fun toString(): String = "GeneratedJsonAdapter(AdSetting)"

    override fun fromJson(reader: JsonReader): AdSetting {
        reader.beginObject()

        var adsUnid: String? = null
        // A cleared bit marks a property read from JSON; missing ones take their defaults
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    adsUnid = stringAdapter.fromJson(reader)
                    if (adsUnid == null) {
                        throw Util.unexpectedNull("adsUnid", "adsUnid", reader)
                    }
                    mask0 = mask0 and 0x0000_0001.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // -2 is -1 with only bit 0 cleared, meaning adsUnid was read, so no default is needed and
        // the direct constructor runs.
        return if (mask0 == -2) {
            AdSetting(adsUnid!!)
        } else {
            val constructor: Constructor<AdSetting> = this.constructorRef
                ?: AdSetting::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask bit that is still set makes the constructor use the empty-string default in
            // place of the null adsUnid; the trailing null fills the marker parameter.
            constructor.newInstance(
                adsUnid,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AdSetting?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("adsUnid")
        stringAdapter.toJson(writer, value_.adsUnid)
        writer.endObject()
    }
}
