/*
 * Converts Video objects to and from JSON objects with Moshi. It reads and writes ten keys through
 * string, nullable string, int and long adapters, each obtained once from the Moshi instance.
 * Reading walks the object key by key, matches names against a prebuilt option list, and records
 * in a bit mask which defaultable properties it has seen. When all of them arrived, it calls the
 * Video constructor directly. Otherwise it calls Kotlin's synthetic defaults constructor by
 * reflection and caches that Constructor in a volatile field shared by later calls.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class VideoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Video>() {
    /**
     * The order here fixes the indices that selectName returns, so each branch in fromJson's when
     * must match its key's position in this list.
     */
    private val options: Options = Options.of(
        "id", "url", "trailerId", "trailer", "duration", "streamType", "streamStatus",
        "streamStartAt", "streamEndAt", "ratio"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "trailerId")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "duration")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "streamStartAt")

    /**
     * Filled lazily on the first read that lacks a key. It is volatile so other threads see the
     * stored reference, and a race only means the lookup is repeated.
     */
    @Volatile
    private var constructorRef: Constructor<Video>? = null

    override fun toJson(writer: JsonWriter, value_: Video?) {
        // A null Video is rejected rather than written as JSON null; callers who need null output
        // wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All ten names are handed to the writer each time in this fixed order, and only trailerId
        // and trailer go through the adapter that accepts null.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("trailerId")
        nullableStringAdapter.toJson(writer, value_.trailerId)
        writer.name("trailer")
        nullableStringAdapter.toJson(writer, value_.trailer)
        writer.name("duration")
        intAdapter.toJson(writer, value_.duration)
        writer.name("streamType")
        stringAdapter.toJson(writer, value_.streamType)
        writer.name("streamStatus")
        stringAdapter.toJson(writer, value_.streamStatus)
        writer.name("streamStartAt")
        longAdapter.toJson(writer, value_.streamStartAt)
        writer.name("streamEndAt")
        longAdapter.toJson(writer, value_.streamEndAt)
        writer.name("ratio")
        stringAdapter.toJson(writer, value_.ratio)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Video)"

    override fun fromJson(reader: JsonReader): Video {
        var id: String? = null
        var url: String? = null
        var trailerId: String? = null
        var trailer: String? = null
        // The zero values for duration and the stream times are placeholders: if their key is
        // absent, their mask bit stays set and the defaults constructor ignores them.
        var duration = 0
        var streamType: String? = null
        var streamStatus: String? = null
        var streamStartAt = 0L
        var streamEndAt = 0L
        var ratio: String? = null
        // All 32 bits start set, and each defaultable property clears its own bit when its key is
        // read, so a bit still set means that key was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, nested or not, so
                    // the reader stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present key whose value is JSON null fails here, with a message naming the
                    // property and the reader path, instead of falling back to a default. A
                    // repeated key simply overwrites the earlier value.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "url", "url", reader
                    )
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // trailerId and trailer accept null and clear no mask bit, so a missing key
                    // and an explicit null both leave them null.
                    trailerId = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    trailer = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "duration", "duration", reader
                    )
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    streamType =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "streamType", "streamType", reader
                        )
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    streamStatus =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "streamStatus", "streamStatus", reader
                        )
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    streamStartAt =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "streamStartAt", "streamStartAt", reader
                        )
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    streamEndAt =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "streamEndAt", "streamEndAt", reader
                        )
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    ratio = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "ratio", "ratio", reader
                    )
                    mask0 = mask0 and 512.inv()
                }
            }
        }
        reader.endObject()
        // -1012 is -1 with bits 1, 2, 16, 32, 64, 128, 256 and 512 cleared (-1 - 1011). That means
        // all eight defaultable keys were read, so the !! below cannot fail.
        if (mask0 == -1012) {
            // All parameters with defaults are non-null, can use constructor directly
            return Video(
                id = id!!,
                url = url!!,
                trailerId = trailerId,
                trailer = trailer,
                duration = duration,
                streamType = streamType!!,
                streamStatus = streamStatus!!,
                streamStartAt = streamStartAt,
                streamEndAt = streamEndAt,
                ratio = ratio!!,
            )
        } else {
            // Reflectively invoke synthetic defaults constructor
            val localConstructor = constructorRef ?: Video::class.java.getDeclaredConstructor(
                java.lang.String::class.java,
                java.lang.String::class.java,
                java.lang.String::class.java,
                java.lang.String::class.java,
                Integer.TYPE,
                java.lang.String::class.java,
                java.lang.String::class.java,
                java.lang.Long::class.javaPrimitiveType,
                java.lang.Long::class.javaPrimitiveType,
                java.lang.String::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }
            // Example: with only ratio missing, mask0 is -1 - 499 = -500. Bit 512 is still set, so
            // the null passed for ratio is ignored and its default is used. The mask fills the
            // extra Integer.TYPE parameter, and the final null fills the marker.
            return localConstructor.newInstance(
                id, url, trailerId, trailer, duration, streamType, streamStatus,
                streamStartAt, streamEndAt, ratio, mask0, null
            )
        }
    }
}
