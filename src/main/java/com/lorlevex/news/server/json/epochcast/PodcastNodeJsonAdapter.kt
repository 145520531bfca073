/*
 * Converts a PodcastNode to and from a JSON object, delegating each field to an adapter obtained
 * from the Moshi instance once at construction. fromJson walks the object's keys in any order,
 * keeping the last value seen for a repeated key and skipping unknown ones. It then requires term,
 * nodes and posts to have appeared with non-null values. toJson writes all six keys in declaration
 * order and hands null optional values to the nullable adapters.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PodcastNodeJsonAdapter(moshi: Moshi) : JsonAdapter<PodcastNode>() {

    /**
     * The indexes 0 to 5 that selectName returns follow this order and match the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "term", "nodes", "posts", "banner", "meta", "isLoadMore"
    )

    private val termAdapter: JsonAdapter<Term> = moshi.adapter(Term::class.java, emptySet(), "term")
    private val listOfPlatformLinkAdapter: JsonAdapter<List<PlatformLink>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PlatformLink::class.java), emptySet(), "nodes")
    private val listOfPostAdapter: JsonAdapter<List<Post>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Post::class.java), emptySet(), "posts")
    /**
     * One String adapter serves both banner and meta, since both keys carry the same type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "banner")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isLoadMore")

    /**
     * 33 is the exact length of GeneratedJsonAdapter(PodcastNode): 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("PodcastNode").append(')')
    }

    override fun fromJson(reader: JsonReader): PodcastNode {
        var term: Term? = null
        var nodes: List<PlatformLink>? = null
        var posts: List<Post>? = null
        var banner: String? = null
        var meta: String? = null
        var isLoadMore: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field fails at once with the key's name, instead of
                // later as a missing property.
                0 -> term = termAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("term", "term", reader)
                1 -> nodes = listOfPlatformLinkAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("nodes", "nodes", reader)
                2 -> posts = listOfPostAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("posts", "posts", reader)
                3 -> banner = nullableStringAdapter.fromJson(reader)
                4 -> meta = nullableStringAdapter.fromJson(reader)
                5 -> isLoadMore = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // A required field still null here never appeared in the object, because null values were
        // already rejected, so construction stops with a missing-property error.
        reader.endObject()
        return PodcastNode(
            term = term ?: throw Util.missingProperty("term", "term", reader),
            nodes = nodes ?: throw Util.missingProperty("nodes", "nodes", reader),
            posts = posts ?: throw Util.missingProperty("posts", "posts", reader),
            banner = banner,
            meta = meta,
            isLoadMore = isLoadMore
        )
    }

    override fun toJson(writer: JsonWriter, value_: PodcastNode?) {
        // This adapter accepts non-null values only; callers that need to write a null PodcastNode
        // must wrap it with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("term")
        termAdapter.toJson(writer, value_.term)
        writer.name("nodes")
        listOfPlatformLinkAdapter.toJson(writer, value_.nodes)
        writer.name("posts")
        listOfPostAdapter.toJson(writer, value_.posts)
        writer.name("banner")
        nullableStringAdapter.toJson(writer, value_.banner)
        writer.name("meta")
        nullableStringAdapter.toJson(writer, value_.meta)
        writer.name("isLoadMore")
        nullableBooleanAdapter.toJson(writer, value_.isLoadMore)
        writer.endObject()
    }
}
