/*
 * Converts Author objects to and from JSON objects with nine named keys, using a Moshi
 * JsonAdapter. fromJson walks the object once and matches each key against a fixed options table.
 * It parses each value with one of three delegate adapters and skips unknown keys. Values are
 * collected in local variables, and the Author is built only after the closing brace, so keys may
 * arrive in any order. toJson writes the same nine keys in table order.
 */
package com.lorlevex.news.server.json.epochcast

import com.lorlevex.news.server.json.golang.Author
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class AuthorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Author>() {

    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson must keep this exact order; inserting a key at the front would shift every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "slug",
        "termId",
        "avatar",
        "taxonomy",
        "description",
        "rootSlug",
        "parent",
        "uri"
    )

    /**
     * Shared by all five required string keys; fromJson turns a null result from it into an
     * unexpectedNull error for that key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "name"
    )

    /**
     * Parses termId and parent, which are both required, so a null result from either throws.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(), "termId"
    )

    /**
     * Serves avatar and description, the only two keys whose null is kept instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "avatar"
    )

    override fun toString(): String =
        "GeneratedJsonAdapter(Author)"

    override fun fromJson(
        reader: JsonReader,
    ): Author {
        // Locals start null, so after the loop a null means the key never appeared; a repeated key
        // simply overwrites the earlier value.
        var name: String? = null
        var slug: String? = null
        var termId: Long? = null
        var avatar: String? = null
        var taxonomy: String? = null
        var description: String? = null
        var rootSlug: String? = null
        var parent: Long? = null
        var uri: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gives -1 without consuming the unmatched name, so skipName and
                    // then skipValue are both needed to pass the key and its whole value, nested
                    // or not.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required key fails here, at that key, instead of
                // surfacing later as a missing property.
                0 ->
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader
                        )
                1 ->
                    slug = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "slug",
                            "slug",
                            reader
                        )
                2 ->
                    termId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "termId",
                            "termId",
                            reader
                        )
                // No null check: avatar ends up null both for a JSON null and for an absent key.
                3 ->
                    avatar = nullableStringAdapter.fromJson(reader)
                4 ->
                    taxonomy = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "taxonomy",
                            "taxonomy",
                            reader
                        )
                5 ->
                    description = nullableStringAdapter.fromJson(reader)
                6 ->
                    rootSlug = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "rootSlug",
                            "rootSlug",
                            reader
                        )
                7 ->
                    parent = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "parent",
                            "parent",
                            reader
                        )
                8 ->
                    uri = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "uri",
                            "uri",
                            reader
                        )
            }
        }
        reader.endObject()
        // Named arguments are evaluated in written order, so the first absent required key wins;
        // for example, an object lacking both slug and uri reports slug through missingProperty.
        return Author(
            name = name
                ?: throw Util.missingProperty("name", "name", reader),
            slug = slug
                ?: throw Util.missingProperty("slug", "slug", reader),
            termId = termId
                ?: throw Util.missingProperty("termId", "termId", reader),
            avatar = avatar,
            taxonomy = taxonomy
                ?: throw Util.missingProperty("taxonomy", "taxonomy", reader),
            description = description,
            rootSlug = rootSlug
                ?: throw Util.missingProperty("rootSlug", "rootSlug", reader),
            parent = parent
                ?: throw Util.missingProperty("parent", "parent", reader),
            uri = uri
                ?: throw Util.missingProperty("uri", "uri", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Author?,
    ) {
        // A null Author cannot be written here; callers wrap this adapter with nullSafe() to emit
        // JSON null instead.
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
        // A null avatar goes to the nullable adapter, and whether the key then appears depends on
        // the writer's serializeNulls setting.
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("taxonomy")
        stringAdapter.toJson(writer, value_.taxonomy)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("rootSlug")
        stringAdapter.toJson(writer, value_.rootSlug)
        writer.name("parent")
        longAdapter.toJson(writer, value_.parent)
        writer.name("uri")
        stringAdapter.toJson(writer, value_.uri)
        writer.endObject()
    }
}
