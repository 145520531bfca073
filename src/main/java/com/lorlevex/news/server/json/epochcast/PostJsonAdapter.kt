/*
 * Converts a Post to and from a JSON object with Moshi. The constructor takes one delegate adapter
 * for each field type from the given Moshi instance. fromJson matches each key to an index in
 * options, keeps the values in local nullable variables, then builds the Post. toJson writes the
 * fields back in a fixed order. A required field fails if it is JSON null or missing, and an
 * optional field stays null when missing.
 */
package com.lorlevex.news.server.json.epochcast

import com.lorlevex.news.server.json.golang.Audio
import com.lorlevex.news.server.json.golang.Author
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PostJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Post>() {
    /**
     * selectName returns a name's position in this list, so the order here must match the branches
     * 0 to 11 in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "title", "excerpt", "publishedAt", "updatedAt", "uri", "thumbnail", "authors", "primaryTerm", "video", "audio", "metas")

    /**
     * Uses the primitive long type, and the one adapter reads and writes id, publishedAt and
     * updatedAt.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")

    /**
     * Shared by title, excerpt and uri.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Nullable: fromJson stores its result without a null check, so a JSON null leaves thumbnail
     * null.
     */
    private val nullableThumbnailAdapter: JsonAdapter<Thumbnail?> =
        moshi.adapter(Thumbnail::class.java, emptySet(), "thumbnail")

    /**
     * newParameterizedType builds List<Author> so the element type is kept when the list is
     * decoded.
     */
    private val nullableListOfAuthorAdapter: JsonAdapter<List<Author>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Author::class.java), emptySet(), "authors")

    private val termAdapter: JsonAdapter<Term> =
        moshi.adapter(Term::class.java, emptySet(), "primaryTerm")

    private val nullableVideoAdapter: JsonAdapter<Video?> =
        moshi.adapter(Video::class.java, emptySet(), "video")

    private val nullableAudioAdapter: JsonAdapter<Audio?> =
        moshi.adapter(Audio::class.java, emptySet(), "audio")

    /**
     * Builds Map<String, String> in the same way, so both keys and values decode as strings.
     */
    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "metas")

    /**
     * The label "GeneratedJsonAdapter(Post)" is exactly 26 characters, which matches the capacity
     * hint.
     */
    override fun toString(): String = buildString(26) { append("GeneratedJsonAdapter(").append("Post").append(')') }

    override fun fromJson(reader: JsonReader): Post {
        reader.beginObject()
        // Every local starts null, so after the loop a null required value means its key never
        // appeared.
        var id: Long? = null
        var title: String? = null
        var excerpt: String? = null
        var publishedAt: Long? = null
        var updatedAt: Long? = null
        var uri: String? = null
        var thumbnail: Thumbnail? = null
        var authors: List<Author>? = null
        var primaryTerm: Term? = null
        var video: Video? = null
        var audio: Audio? = null
        var metas: Map<String, String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key needs both its name and its value skipped, so the reader
                    // lands on the next key and does not misread the value as a name.
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null in a required field throws here at once. If a key appears twice, the
                // later value overwrites the earlier one.
                0 ->
                    id = longAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)

                1 ->
                    title = stringAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title", reader)

                2 ->
                    excerpt = stringAdapter.fromJson(reader) ?: throw unexpectedNull("excerpt", "excerpt", reader)

                3 ->
                    publishedAt = longAdapter.fromJson(reader) ?: throw unexpectedNull("publishedAt", "publishedAt", reader)

                4 ->
                    updatedAt = longAdapter.fromJson(reader) ?: throw unexpectedNull("updatedAt", "updatedAt", reader)

                5 ->
                    uri = stringAdapter.fromJson(reader) ?: throw unexpectedNull("uri", "uri", reader)

                // Optional fields accept JSON null without error.
                6 ->
                    thumbnail = nullableThumbnailAdapter.fromJson(reader)

                7 ->
                    authors = nullableListOfAuthorAdapter.fromJson(reader)

                8 ->
                    primaryTerm = termAdapter.fromJson(reader) ?: throw unexpectedNull("primaryTerm", "primaryTerm", reader)

                9 ->
                    video = nullableVideoAdapter.fromJson(reader)

                10 ->
                    audio = nullableAudioAdapter.fromJson(reader)

                11 ->
                    metas = nullableMapOfStringStringAdapter.fromJson(reader)
            }
        }
        // Consumes the closing brace, so it can only run after hasNext reports no more keys.
        reader.endObject()
        // missingProperty throws when a required key was absent. For example, an object with every
        // key but "uri" parses through the loop and then fails here.
        return Post(
            id = id ?: throw missingProperty("id", "id", reader),
            title = title ?: throw missingProperty("title", "title", reader),
            excerpt = excerpt ?: throw missingProperty("excerpt", "excerpt", reader),
            publishedAt = publishedAt ?: throw missingProperty("publishedAt", "publishedAt", reader),
            updatedAt = updatedAt ?: throw missingProperty("updatedAt", "updatedAt", reader),
            uri = uri ?: throw missingProperty("uri", "uri", reader),
            thumbnail = thumbnail,
            authors = authors,
            primaryTerm = primaryTerm ?: throw missingProperty("primaryTerm", "primaryTerm", reader),
            video = video,
            audio = audio,
            metas = metas,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Post?,
    ) {
        // A null Post is rejected. Callers that need null output must wrap this adapter in
        // nullSafe().
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all twelve names in the same order as options, and passes nullable fields to
        // their adapters even when they are null.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("excerpt")
        stringAdapter.toJson(writer, value_.excerpt)
        writer.name("publishedAt")
        longAdapter.toJson(writer, value_.publishedAt)
        writer.name("updatedAt")
        longAdapter.toJson(writer, value_.updatedAt)
        writer.name("uri")
        stringAdapter.toJson(writer, value_.uri)
        writer.name("thumbnail")
        nullableThumbnailAdapter.toJson(writer, value_.thumbnail)
        writer.name("authors")
        nullableListOfAuthorAdapter.toJson(writer, value_.authors)
        writer.name("primaryTerm")
        termAdapter.toJson(writer, value_.primaryTerm)
        writer.name("video")
        nullableVideoAdapter.toJson(writer, value_.video)
        writer.name("audio")
        nullableAudioAdapter.toJson(writer, value_.audio)
        writer.name("metas")
        nullableMapOfStringStringAdapter.toJson(writer, value_.metas)
        writer.endObject()
    }
}
