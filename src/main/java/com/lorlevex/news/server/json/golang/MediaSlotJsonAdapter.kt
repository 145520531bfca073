/*
 * Turns a MediaSlot into a JSON object with the members mediaType and data, and back again,
 * handing each value to a Moshi adapter for MediaSlotType or MediaSlotData. fromJson accepts the
 * members in any order, skips unknown ones and tracks in a bit mask which of the two it saw. With
 * both present it calls the plain constructor. Otherwise it passes the mask to Kotlin's
 * default-argument constructor, which is found by reflection once and then reused.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class MediaSlotJsonAdapter(moshi: Moshi) : JsonAdapter<MediaSlot>() {
    private val options: Options = Options.of("mediaType", "data")

    private val mediaSlotTypeAdapter: JsonAdapter<MediaSlotType?> = moshi.adapter(MediaSlotType::class.java, emptySet(), "mediaType")

    private val mediaSlotDataAdapter: JsonAdapter<MediaSlotData?> = moshi.adapter(MediaSlotData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<MediaSlot>? = null

    override fun toString(): String = buildString(31) { append("GeneratedJsonAdapter(MediaSlot)") }

    /**
     * A null value_ throws instead of writing JSON null; callers that need nulls must use the
     * nullSafe wrapper named in the message.
     */
    override fun toJson(writer: JsonWriter, value_: MediaSlot?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("mediaType")
        mediaSlotTypeAdapter.toJson(writer, value_.mediaType)
        writer.name("data")
        mediaSlotDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MediaSlot {
        var mediaType: MediaSlotType? = null
        var data: MediaSlotData? = null
        // Bit 0 tracks mediaType and bit 1 tracks data. For example, reading only mediaType gives
        // -2, so data takes its default, and reading both gives -4.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mediaType = mediaSlotTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    data = mediaSlotDataAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        if (mask0 == -4) {
            return MediaSlot(
                mediaType = mediaType,
                data = data
            )
        }

        val constructorRef = this.constructorRef
            ?: MediaSlot::class.java.getDeclaredConstructor(
                MediaSlotType::class.java,
                MediaSlotData::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.constructorRef = it }

        return constructorRef.newInstance(mediaType, data, mask0, null)
    }
}
