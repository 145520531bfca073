/*
 * Converts Ancestor to and from JSON objects with keys name, slug, termId and parent. fromJson
 * matches keys by their position in options and decodes each one through a shared String, Int or
 * Long adapter. It rejects JSON nulls and clears one mask bit for each key it finds. If every key
 * appeared, it calls the plain constructor; otherwise it calls Kotlin's defaults constructor,
 * looked up once and cached in constructorRef, so missing keys get their declared defaults. toJson
 * writes all four keys in a fixed order.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AncestorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Ancestor>() {

    @Volatile
    private var constructorRef: Constructor<Ancestor>? = null

    /**
     * selectName returns the index of the matching name in this list, and the when branches in
     * fromJson rely on that index; reordering the list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "slug",
        "termId",
        "parent"
    )

    /**
     * One String adapter serves both name and slug.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "termId"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "parent"
    )

    override fun toString(): String = "GeneratedJsonAdapter(Ancestor)"

    override fun fromJson(reader: JsonReader): Ancestor {
        reader.beginObject()

        var name: String? = null
        var slug: String? = null
        // Primitive slots start at zero rather than null so the reflective call can unbox them;
        // their value is ignored while their mask bit stays set.
        var termId: Int? = 0
        var parent: Long? = 0L
        // A cleared bit marks a property read from JSON; missing ones take their defaults
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // A JSON null is an error even though the property has a default; only an
                    // absent key falls back to the default.
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask0 = mask0 and 0x0000_0001.inv()
                }
                1 -> {
                    slug = stringAdapter.fromJson(reader)
                    if (slug == null) {
                        throw Util.unexpectedNull("slug", "slug", reader)
                    }
                    mask0 = mask0 and 0x0000_0002.inv()
                }
                2 -> {
                    termId = intAdapter.fromJson(reader)
                    if (termId == null) {
                        throw Util.unexpectedNull("termId", "termId", reader)
                    }
                    mask0 = mask0 and 0x0000_0004.inv()
                }
                3 -> {
                    parent = longAdapter.fromJson(reader)
                    if (parent == null) {
                        throw Util.unexpectedNull("parent", "parent", reader)
                    }
                    mask0 = mask0 and 0x0000_0008.inv()
                }
                -1 -> {
                    // Unknown keys are consumed whole, name and value, so the reader stays aligned
                    // on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // 0xFFFF_FFF0 is -16, the mask with bits 0 to 3 cleared, so all four keys were present. If
        // only name and termId arrive, the mask is -1 with bits 0 and 2 cleared, which is -6, and
        // the else branch runs with slug and parent defaulted.
        return if (mask0 == 0xFFFF_FFF0.toInt()) {
            Ancestor(
                name = name!!,
                slug = slug!!,
                termId = termId!!,
                parent = parent!!
            )
        } else {
            val constructor: Constructor<Ancestor> = this.constructorRef
                ?: Ancestor::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    Long::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // A null name or slug passed for a missing key is replaced by its default because its
            // mask bit is still set; the last null fills the marker parameter.
            constructor.newInstance(
                name,
                slug,
                termId,
                parent,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Ancestor?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.name("termId")
        intAdapter.toJson(writer, value_.termId)
        writer.name("parent")
        longAdapter.toJson(writer, value_.parent)
        writer.endObject()
    }
}
