/*
 * Converts AppMenuResponse to and from JSON objects with keys nodes, cursor and ts. The nodes list
 * is decoded through a Moshi adapter for a List of NodeWrapper, so each element goes through
 * whatever adapter Moshi has for NodeWrapper. fromJson clears one mask bit for each key it reads
 * and rejects JSON nulls. When all three keys are present it uses the plain constructor; otherwise
 * it uses the cached reflective defaults constructor. toJson writes every key in the same order.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppMenuResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppMenuResponse>() {

    @Volatile
    private var constructorRef: Constructor<AppMenuResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "nodes",
        "cursor",
        "ts"
    )

    /**
     * Types.newParameterizedType keeps the element type, so Moshi builds a list adapter that hands
     * each element to the NodeWrapper adapter.
     */
    private val listOfNodeWrapperAdapter: JsonAdapter<List<NodeWrapper>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            NodeWrapper::class.java
        ),
        emptySet(),
        "nodes"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "cursor"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "ts"
    )

    override fun toString(): String = "GeneratedJsonAdapter(AppMenuResponse)"

    override fun fromJson(reader: JsonReader): AppMenuResponse {
        reader.beginObject()

        var nodes: List<NodeWrapper>? = null
        var cursor: String? = null
        // ts starts at 0L, not null, because the reflective constructor cannot take null for its
        // long parameter; the value is ignored when the key is missing.
        var ts: Long? = 0L
        // A cleared bit marks a property read from JSON; missing ones take their defaults
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A later duplicate nodes key replaces the earlier list; clearing the bit
                    // again changes nothing.
                    nodes = listOfNodeWrapperAdapter.fromJson(reader)
                    if (nodes == null) {
                        throw Util.unexpectedNull("nodes", "nodes", reader)
                    }
                    mask0 = mask0 and 0x0000_0001.inv()
                }
                1 -> {
                    cursor = stringAdapter.fromJson(reader)
                    if (cursor == null) {
                        throw Util.unexpectedNull("cursor", "cursor", reader)
                    }
                    mask0 = mask0 and 0x0000_0002.inv()
                }
                2 -> {
                    ts = longAdapter.fromJson(reader)
                    if (ts == null) {
                        throw Util.unexpectedNull("ts", "ts", reader)
                    }
                    mask0 = mask0 and 0x0000_0004.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // 0xFFFF_FFF8 is -8, the mask with bits 0 to 2 cleared. A body with only nodes and ts
        // gives -1 with bits 0 and 2 cleared, which is -6, so cursor takes its empty-string
        // default through the reflective path.
        return if (mask0 == 0xFFFF_FFF8.toInt()) {
            AppMenuResponse(
                nodes = nodes!!,
                cursor = cursor!!,
                ts = ts!!
            )
        } else {
            // Concurrent first calls may each look up the constructor; they store equal results,
            // and the volatile field publishes the result to other threads.
            val constructor: Constructor<AppMenuResponse> = this.constructorRef
                ?: AppMenuResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    String::class.java,
                    Long::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            constructor.newInstance(
                nodes,
                cursor,
                ts,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppMenuResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // All three keys are written with default values included, so an empty cursor appears as
        // an empty string rather than being left out.
        writer.beginObject()
        writer.name("nodes")
        listOfNodeWrapperAdapter.toJson(writer, value_.nodes)
        writer.name("cursor")
        stringAdapter.toJson(writer, value_.cursor)
        writer.name("ts")
        longAdapter.toJson(writer, value_.ts)
        writer.endObject()
    }
}
