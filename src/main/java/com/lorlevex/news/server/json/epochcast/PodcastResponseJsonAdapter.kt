/*
 * Converts a PodcastResponse to and from a JSON object with one nodes key, reading the elements
 * through a PodcastNode list adapter. Because nodes has a Kotlin default, fromJson records in a
 * bit mask whether the key appeared. If it did not, fromJson builds the object through the
 * defaults constructor, which is looked up by reflection and cached in constructorRef.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PodcastResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PodcastResponse>() {

    @Volatile
    private var constructorRef: Constructor<PodcastResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("nodes")

    private val listOfPodcastNodeAdapter: JsonAdapter<List<PodcastNode>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PodcastNode::class.java),
            emptySet(),
            "nodes"
        )

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PodcastResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): PodcastResponse {
        var nodes: List<PodcastNode>? = null
        // All bits set means each defaulted parameter still needs its default, and bit 0 stands
        // for nodes.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    nodes = listOfPodcastNodeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("nodes", "nodes", reader)
                    // Clears bit 0: -1 and -0x2 gives -2, which marks nodes as supplied.
                    mask0 = mask0 and -0x2
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A mask of -2 means the only defaulted parameter was read with a non-null value, so the
        // primary constructor is called directly.
        return if (mask0 == -0x2) {
            PodcastResponse(if (nodes != null) nodes else throw NullPointerException("null cannot be cast to non-null type kotlin.collections.List<com.lorlevex.news.server.json.epochcast.PodcastNode>"))
        } else {
            // "nodes" was absent: let the synthetic defaults constructor fill it in
            val localConstructor: Constructor<PodcastResponse> = this.constructorRef
                ?: PodcastResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // mask0 is still -1 here, so bit 0 tells the constructor to replace the null nodes
            // argument with its default empty list, and the trailing null fills the marker
            // parameter.
            localConstructor.newInstance(nodes, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PodcastResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("nodes")
        listOfPodcastNodeAdapter.toJson(writer, value_.nodes)
        writer.endObject()
    }

}
