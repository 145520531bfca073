/*
 * Converts between JSON objects and GolangJsonResponse using Moshi. fromJson reads the five known
 * keys through shared delegate adapters and records in a bit mask which keys appeared. It then
 * builds the object either directly or through the Kotlin defaults constructor. toJson writes all
 * five keys back in a fixed order. The only state kept between calls is the cached reflective
 * constructor.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class GolangJsonResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GolangJsonResponse>() {
    /**
     * selectName returns a key's index in this list (0 for id through 4 for nodes) or -1 for any
     * other key, so the when branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "desc",
        "compId", "disabled", "nodes")

    /**
     * A single String adapter is shared by id, desc and compId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "disabled")
    private val listOfNodeWrapperAdapter: JsonAdapter<List<NodeWrapper>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            NodeWrapper::class.java), emptySet(), "nodes")

    @Volatile
    private var constructorRef: Constructor<GolangJsonResponse>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(GolangJsonResponse)")
    }

    override fun fromJson(reader: JsonReader): GolangJsonResponse {
        var id: String? = null
        var desc: String? = null
        var compId: String? = null
        var disabled: Boolean? = false
        var nodes: List<NodeWrapper>? = null
        // Starts with all 32 bits set, and each key read clears its own bit (bit 0 for id up to
        // bit 4 for nodes), so a bit still set means that parameter was absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any of these fields fails at once with unexpectedNull
                    // instead of falling back to a default, and a repeated key simply overwrites
                    // the earlier value.
                    id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id",
                        reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    desc = stringAdapter.fromJson(reader) ?: throw unexpectedNull("desc", "desc",
                        reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    compId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("compId",
                        "compId", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    disabled = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("disabled",
                        "disabled", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    nodes = listOfNodeWrapperAdapter.fromJson(reader) ?: throw unexpectedNull("nodes",
                        "nodes", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked case: when all five keys are present, bits 0 to 4 are cleared and the mask is
        // 0xffffffe0, so every local holds a non-null value and the plain casts cannot fail. If
        // only nodes is missing, bit 4 stays set (0xfffffff0) and the else branch runs.
        return if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            GolangJsonResponse(
                id = id as String,
                desc = desc as String,
                compId = compId as String,
                disabled = disabled as Boolean,
                nodes = nodes as List<NodeWrapper>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GolangJsonResponse> = this.constructorRef ?:
            GolangJsonResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The mask is passed as the extra int argument, and Kotlin's defaults constructor
            // substitutes the declared default for each parameter whose bit is still set, ignoring
            // the placeholder value passed for it; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                    id,
                    desc,
                    compId,
                    disabled,
                    nodes,
                    mask0,
                    null
                )
            }
    }

    override fun toJson(writer: JsonWriter, value_: GolangJsonResponse?) {
        // Only non-null values are accepted here; to write null, callers must wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.desc)
        writer.name("compId")
        stringAdapter.toJson(writer, value_.compId)
        writer.name("disabled")
        booleanAdapter.toJson(writer, value_.disabled)
        writer.name("nodes")
        listOfNodeWrapperAdapter.toJson(writer, value_.nodes)
        writer.endObject()
    }
}
