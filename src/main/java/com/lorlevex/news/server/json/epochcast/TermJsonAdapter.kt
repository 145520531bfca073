/*
 * Converts Term to and from JSON objects with Moshi, using each property's own name as its key.
 * fromJson reads keys in any order into local nullable slots, matching them through the options
 * table whose indexes drive the when branches. It builds Term only after the object closes, so a
 * key that never appeared can be reported. toJson writes the ten keys in a fixed order. The four
 * delegate adapters are resolved once from the Moshi instance at construction and reused on every
 * call.
 */
package com.lorlevex.news.server.json.epochcast

import com.lorlevex.news.server.json.golang.Ancestor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class TermJsonAdapter(moshi: Moshi) : JsonAdapter<Term>() {
    /**
     * Each name's index here is its branch number in fromJson's when, so reordering or inserting a
     * name means renumbering those branches; for example, selectName returns 2 for "termId".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "slug", "termId",
        "cursor", "ancestors", "taxonomy", "description", "rootSlug", "parent", "uri")

    /**
     * Reused for the five required strings (name, slug, taxonomy, description and uri); a null
     * from it is rejected by the caller rather than here.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * Serves both termId and parent, the two required numbers.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "termId")

    /**
     * Serves cursor and rootSlug, whose decoded values are stored as they are.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cursor")

    /**
     * Builds the List<Ancestor> type at runtime so Moshi can resolve an element adapter for
     * Ancestor; whatever it returns is stored unchecked.
     */
    private val nullableListOfAncestorAdapter: JsonAdapter<List<Ancestor>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Ancestor::class.java), emptySet(), "ancestors")

    override fun toString(): String = "GeneratedJsonAdapter(Term)"

    /**
     * Every slot starts as null. After the loop, a still-null required slot means the key never
     * appeared, while a key present with a JSON null is caught earlier by unexpectedNull. A
     * repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): Term {
        var name: String? = null
        var slug: String? = null
        var termId: Long? = null
        var cursor: String? = null
        var ancestors: List<Ancestor>? = null
        var taxonomy: String? = null
        var description: String? = null
        var rootSlug: String? = null
        var parent: Long? = null
        var uri: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields throw as soon as their value decodes to null, naming both the
                // property and the JSON key.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                1 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
                2 -> termId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("termId", "termId", reader)
                // Optional fields take the decoded value as is, so an explicit null and an absent
                // key both end as null.
                3 -> cursor = nullableStringAdapter.fromJson(reader)
                4 -> ancestors = nullableListOfAncestorAdapter.fromJson(reader)
                5 -> taxonomy = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxonomy", "taxonomy", reader)
                6 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                7 -> rootSlug = nullableStringAdapter.fromJson(reader)
                8 -> parent = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parent", "parent", reader)
                9 -> uri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
                -1 -> { // Unknown key and we don't have a matching field to store it in. Skip it.
                    // selectName leaves an unmatched name unconsumed, so skipName must come before
                    // skipValue, or the value would be skipped in place of the name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each required slot still null here throws missingProperty, and the checks run in
        // constructor argument order; for input {"name":"a"}, the failure reported is slug.
        return Term(name ?: throw Util.missingProperty("name", "name", reader), slug
            ?: throw Util.missingProperty("slug", "slug", reader), termId
            ?: throw Util.missingProperty("termId", "termId", reader), cursor, ancestors,
            taxonomy ?: throw Util.missingProperty("taxonomy", "taxonomy", reader),
            description
                ?: throw Util.missingProperty("description", "description", reader),
            rootSlug, parent
                ?: throw Util.missingProperty("parent", "parent", reader), uri
            ?: throw Util.missingProperty("uri", "uri", reader))
    }

    /**
     * Writes every property under its own key in declaration order. A null Term is refused because
     * this adapter does not handle null by itself.
     */
    override fun toJson(writer: JsonWriter, value_: Term?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.name("termId")
        longAdapter.toJson(writer, value_.termId)
        writer.name("cursor")
        // Nullable properties go through the nullable adapters, so a null cursor, ancestors or
        // rootSlug is handed to the writer as null rather than failing.
        nullableStringAdapter.toJson(writer, value_.cursor)
        writer.name("ancestors")
        nullableListOfAncestorAdapter.toJson(writer, value_.ancestors)
        writer.name("taxonomy")
        stringAdapter.toJson(writer, value_.taxonomy)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("rootSlug")
        nullableStringAdapter.toJson(writer, value_.rootSlug)
        writer.name("parent")
        longAdapter.toJson(writer, value_.parent)
        writer.name("uri")
        stringAdapter.toJson(writer, value_.uri)
        writer.endObject()
    }
}
