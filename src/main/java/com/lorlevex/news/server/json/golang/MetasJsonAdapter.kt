/*
 * Converts Metas to and from a JSON object with five underscore-prefixed keys, using Moshi.
 * fromJson reads the keys in any order through the options table and keeps each value in a local.
 * It records which keys appeared by clearing bits in mask0. After the object ends, that mask
 * decides between the plain constructor and Kotlin's defaults constructor, which is cached in
 * constructorRef. toJson writes all five keys in a fixed order.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class MetasJsonAdapter(moshi: Moshi) : JsonAdapter<Metas>() {
    /**
     * selectName returns the position of a key in this table, so the when branches 0 to 4, and the
     * mask bit each one clears, must follow this key order.
     */
    private val options =
        Options.of("_eet_reading_time", "_eet_sponsor_label", "_eet_sponsor_logo_hyperlink", "_eet_sponsor_logo_url", "_eet_post_media_slot")

    /**
     * One String adapter serves all four text keys and is used as non-null, so a JSON null for any
     * of them throws.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "readingTime")
    private val nullableMediaSlotContainerAdapter = moshi.adapter<MediaSlotContainer?>(MediaSlotContainer::class.java, emptySet(), "mediaSlot")
    /**
     * Filled by the first fromJson call that lacks a key. Concurrent first calls may each look the
     * constructor up, and the later write only replaces an equal value.
     */
    @Volatile
    private var constructorRef: Constructor<Metas>? = null
    override fun fromJson(reader: JsonReader): Metas {
        var readingTime: String? = null
        var sponsorLabel: String? = null
        var sponsorLogoHyperlink: String? = null
        var sponsorLogoUrl: String? = null
        var mediaSlot: MediaSlotContainer? = null
        // Starts with every bit set. Bit n is cleared when the key at options index n is read, so
        // any bit still set marks a parameter that falls back to its declared default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed along with its value, so the reader stays
                    // positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    readingTime =
                        stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("readingTime", "_eet_reading_time", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    sponsorLabel =
                        stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sponsorLabel", "_eet_sponsor_label", reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    sponsorLogoHyperlink =
                        stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sponsorLogoHyperlink", "_eet_sponsor_logo_hyperlink", reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    sponsorLogoUrl =
                        stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sponsorLogoUrl", "_eet_sponsor_logo_url", reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    // An explicit JSON null still clears bit 4, so mediaSlot becomes null rather
                    // than its declared default.
                    mediaSlot = nullableMediaSlotContainerAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()

        // Clearing bits 0 to 4 of -1 gives -32, so this branch runs only when all five keys were
        // present. The !! calls cannot fail, because null values already threw above.
        if (mask0 == -32) {
            return Metas(
                readingTime = readingTime!!,
                sponsorLabel = sponsorLabel!!,
                sponsorLogoHyperlink = sponsorLogoHyperlink!!,
                sponsorLogoUrl = sponsorLogoUrl!!,
                mediaSlot = mediaSlot,
            )
        } else {
            // Example: an object with only _eet_reading_time leaves mask0 at -2. Metas is then
            // built through Kotlin's defaults constructor, which takes the mask and a marker and
            // uses the declared default for each of the other four parameters.
            val localConstructor = constructorRef ?:
                Metas::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    MediaSlotContainer::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                readingTime,
                sponsorLabel,
                sponsorLogoHyperlink,
                sponsorLogoUrl,
                mediaSlot,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Metas?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_eet_reading_time")
        stringAdapter.toJson(writer, value_.readingTime)
        writer.name("_eet_sponsor_label")
        stringAdapter.toJson(writer, value_.sponsorLabel)
        writer.name("_eet_sponsor_logo_hyperlink")
        stringAdapter.toJson(writer, value_.sponsorLogoHyperlink)
        writer.name("_eet_sponsor_logo_url")
        stringAdapter.toJson(writer, value_.sponsorLogoUrl)
        writer.name("_eet_post_media_slot")
        nullableMediaSlotContainerAdapter.toJson(writer, value_.mediaSlot)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 27 is the exact length of the resulting text.
        return buildString(27) {
            append("GeneratedJsonAdapter(")
            append("Metas")
            append(')')
        }
    }
}
