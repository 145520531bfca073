/*
 * Reads and writes the single episodes key of Groups using Moshi, delegating the list itself to a
 * List<Episodes> adapter. fromJson skips every other key and tracks in a one-bit mask whether
 * episodes appeared. It then builds Groups directly or through the Kotlin defaults constructor,
 * which is looked up once and cached in constructorRef.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Groups>() {
    private val options: JsonReader.Options = JsonReader.Options.of("episodes")

    private val nullableListOfNullableEpisodesAdapter: JsonAdapter<List<Episodes>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java,
            Episodes::class.java), emptySet(), "episodes"
        )

    @Volatile
    private var constructorRef: Constructor<Groups>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(Groups)")
    }

    override fun fromJson(reader: JsonReader): Groups {
        var episodes: List<Episodes>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check here, so an explicit JSON null is accepted and still
                    // clears the bit: {"episodes": null} takes the direct path with a null list.
                    episodes = nullableListOfNullableEpisodesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without the key leaves mask0 at -1, so {} takes the reflective path, where the
        // declared default of null is used; both routes end with a null list.
        return if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Groups(
                episodes = episodes
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Groups> = this.constructorRef ?:
            Groups::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Cached so that only the first object missing the key pays for the reflective
                // lookup.
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    episodes,
                    mask0,
                    null
                )
            }
    }

    override fun toJson(writer: JsonWriter, value_: Groups?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("episodes")
        // The key is written even when episodes is null, and how that value is written is left to
        // the list adapter.
        nullableListOfNullableEpisodesAdapter.toJson(writer, value_.episodes)
        writer.endObject()
    }
}
