/*
 * Converts Term to and from JSON through Moshi, matching each of its eleven properties to a JSON
 * key with the same name. fromJson reads the object once and sends each key, by its options index,
 * to a typed field adapter. Each key it handles also clears one bit in a mask. At the end, the
 * mask decides between Term's primary constructor and a default-argument constructor that is found
 * by reflection and then cached. toJson writes all eleven keys in a fixed order.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TermJsonAdapter(moshi: Moshi) : JsonAdapter<Term>() {
    /**
     * Each name's position here is the index selectName returns, the when branch that handles it,
     * and the mask bit that branch clears (index n clears 2^n, so "taxonomy" at 6 clears 64). This
     * list and the branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
            "slug",
            "termId",
            "cursor",
            "termIcon",
            "ancestors",
            "taxonomy",
            "description",
            "rootSlug",
            "parent",
            "uri")

    /**
     * One adapter serves every non-null String property; fromJson still checks each result and
     * rejects null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "termId")

    /**
     * Used only for cursor and termIcon, the properties whose types allow null, so an explicit
     * JSON null is kept.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "cursor")

    private val listOfAncestorAdapter: JsonAdapter<List<Ancestor>> = moshi.adapter(Types.newParameterizedType(List::class.java, Ancestor::class.java), emptySet(), "ancestors")

    /**
     * Caches the constructor looked up in fromJson; two threads that miss the cache together may
     * each repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Term>? = null

    override fun toString(): String = buildString(26) { append("GeneratedJsonAdapter(Term)") }

    override fun fromJson(reader: JsonReader): Term {
        // A local's value counts only if its mask bit was cleared; otherwise the constructor
        // ignores it and uses the property default.
        var name: String? = null
        var slug: String? = null
        var termId: Long? = 0
        var cursor: String? = null
        var termIcon: String? = null
        var ancestors: List<Ancestor>? = null
        var taxonomy: String? = null
        var description: String? = null
        var rootSlug: String? = null
        var parent: Long? = 0
        var uri: String? = null
        // Starts with all bits set; a bit still set tells the constructor to use that default.
        // Example: JSON with only name and slug gives -1 and ~1 and ~2 = -4.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) { when (reader.selectName(options)) {
            -1 -> {
                // Unknown keys and their values, of any shape, are skipped without error.
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                name = stringAdapter.fromJson(reader)
                if (name == null) {
                    // An explicit null for a non-null property fails here instead of falling back
                    // to the default; only a missing key gets the default.
                    throw Util.unexpectedNull("name",
                            "name",
                            reader)
                }
                mask = mask and 1.inv()
            }
            1 -> {
                slug = stringAdapter.fromJson(reader)
                if (slug == null) { throw Util.unexpectedNull("slug", "slug",
                        reader)
                }
                mask = mask and 2.inv()
            }
            2 -> {
                termId = longAdapter.fromJson(reader)
                if (termId == null) { throw Util.unexpectedNull("termId", "termId",
                        reader)
                }
                mask = mask and 4.inv()
            }
            3 -> {
                // An explicit null clears bit 8 and stores null, while a missing key keeps the
                // default "".
                cursor = nullableStringAdapter.fromJson(reader)
                mask = mask and 8.inv()
            }
            4 -> {
                termIcon = nullableStringAdapter.fromJson(reader)
                mask = mask and 16.inv()
            }
            5 -> {
                ancestors = listOfAncestorAdapter.fromJson(reader)
                if (ancestors == null) { throw Util.unexpectedNull("ancestors",
                        "ancestors", reader) }
                mask = mask and 32.inv()
            }
            6 -> {
                taxonomy = stringAdapter.fromJson(reader)
                if (taxonomy == null) { throw Util.unexpectedNull("taxonomy",
                        "taxonomy", reader) }
                mask = mask and 64.inv()
            }
            7 -> {
                description = stringAdapter.fromJson(reader)
                if (description == null) { throw Util.unexpectedNull("description",
                        "description",
                        reader)
                }
                mask = mask and 128.inv()
            }
            8 -> {
                rootSlug = stringAdapter.fromJson(reader)
                if (rootSlug == null) { throw Util.unexpectedNull("rootSlug", "rootSlug",
                        reader) }
                mask = mask and 256.inv()
            }
            9 -> {
                parent = longAdapter.fromJson(reader)
                if (parent == null) { throw Util.unexpectedNull("parent", "parent",
                        reader) }
                mask = mask and 512.inv()
            }
            10 -> {
                uri = stringAdapter.fromJson(reader)
                if (uri == null) { throw Util.unexpectedNull("uri", "uri",
                        reader) }
                mask = mask and 1024.inv()
            }
            else -> continue
        } }
        reader.endObject()
        // All eleven fields were present: call the primary constructor directly
        return if (mask == -2048) {
            // -2048 is -1 with its low eleven bits cleared (~2047). That happens only when every
            // branch ran, and each branch either stored a non-null value or threw, so the casts
            // cannot fail.
            Term(
                    name = name as String,
                    slug = slug as String,
                    termId = termId!!,
                    cursor = cursor,
                    termIcon = termIcon,
                    ancestors = ancestors as List<Ancestor>,
                    taxonomy = taxonomy as String,
                    description = description as String,
                    rootSlug = rootSlug as String,
                    parent = parent!!,
                    uri = uri as String)
        } else {
            // The parameters are the eleven property types in order, then an Int mask and Kotlin's
            // default-constructor marker. This matches the synthetic constructor that Kotlin emits
            // for classes with default parameter values.
            val localConstructor: Constructor<Term> = this.constructorRef ?: Term::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).apply { this@TermJsonAdapter.constructorRef = this }
            // Example: mask -4 keeps name and slug from JSON and uses defaults for the other nine;
            // the marker argument is null.
            localConstructor.newInstance(name, slug, termId, cursor, termIcon,
                    ancestors, taxonomy, description, rootSlug, parent, uri, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Term?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values.")
        }
        // Every key is written on each call, including default values, in the same order as
        // options.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.name("termId")
        longAdapter.toJson(writer, value_.termId)
        writer.name("cursor")
        nullableStringAdapter.toJson(writer, value_.cursor)
        writer.name("termIcon")
        nullableStringAdapter.toJson(writer, value_.termIcon)
        writer.name("ancestors")
        listOfAncestorAdapter.toJson(writer, value_.ancestors)
        writer.name("taxonomy")
        stringAdapter.toJson(writer, value_.taxonomy)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("rootSlug")
        stringAdapter.toJson(writer, value_.rootSlug)
        writer.name("parent")
        longAdapter.toJson(writer, value_.parent)
        writer.name("uri")
        stringAdapter.toJson(writer, value_.uri)
        writer.endObject()
    }
}
