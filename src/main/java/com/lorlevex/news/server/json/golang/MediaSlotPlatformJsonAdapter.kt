/*
 * Converts MediaSlotPlatform to and from a JSON object with the keys app, desktop and mobile, and
 * one shared nullable MediaSlot adapter handles all three values. fromJson records in a bit mask
 * which keys appeared. If all three appeared, it calls the primary constructor. Otherwise it calls
 * Kotlin's synthetic default-argument constructor through reflection, so absent properties take
 * their declared defaults. That constructor is looked up the first time it is needed and is then
 * kept in a volatile field.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER

import java.lang.reflect.Constructor

class MediaSlotPlatformJsonAdapter(moshi: Moshi) : JsonAdapter<MediaSlotPlatform>() {
    /**
     * The order of these names fixes the selectName results 0, 1 and 2 that fromJson switches on.
     */
    private val options: Options = Options.of("app", "desktop", "mobile")

    private val nullableMediaSlotAdapter: JsonAdapter<MediaSlot?> = moshi.adapter(
        MediaSlot::class.java,
        emptySet(), "app"
    )

    @Volatile
    private var constructorRef: Constructor<MediaSlotPlatform>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(MediaSlotPlatform)"
    }

    override fun fromJson(reader: JsonReader): MediaSlotPlatform {
        var app: MediaSlot? = null
        var desktop: MediaSlot? = null
        var mobile: MediaSlot? = null
        // Every bit starts set, and reading a key clears its bit, so an explicit JSON null still
        // counts as present while a missing key leaves its bit set for the default constructor.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    app = nullableMediaSlotAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    desktop = nullableMediaSlotAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    mobile = nullableMediaSlotAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, a JSON object with only app gives -1 and ~1 = -2, so the reflective path
        // runs with bits 1 and 2 set and desktop and mobile take their defaults.
        if (mask == -8) {
            // All three properties were read, no defaults needed
            return MediaSlotPlatform(app, desktop, mobile)
        } else {
            return (constructorRef ?: MediaSlotPlatform::class.java.getDeclaredConstructor(
                MediaSlot::class.java,
                MediaSlot::class.java,
                MediaSlot::class.java,
                Int::class.javaPrimitiveType,
                DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }).newInstance(
                app,
                desktop,
                mobile,
                mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MediaSlotPlatform?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app")
        nullableMediaSlotAdapter.toJson(writer, value_.app)
        writer.name("desktop")
        nullableMediaSlotAdapter.toJson(writer, value_.desktop)
        writer.name("mobile")
        nullableMediaSlotAdapter.toJson(writer, value_.mobile)
        writer.endObject()
    }
}
