/*
 * Converts Post objects to and from JSON objects with Moshi, keyed by the 22 names in options.
 * fromJson reads fields in any order into local variables and records in a bitmask which names
 * appeared. It then builds the Post through the primary constructor when all 22 arrived, or
 * otherwise through a reflected defaults constructor cached in constructorRef. Child adapters for
 * each value type are created once from the Moshi instance at construction and shared by both
 * directions. toJson writes the same names back in a fixed order.
 */
package com.lorlevex.news.server.json.golang

import com.lorlevex.news.features.search.PostCountBookmarks
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Post>() {
    // Cached synthetic constructor used when some fields are absent from the JSON
    @Volatile
    private var constructorRef: Constructor<Post>? = null

    /**
     * The position of each name here is the value selectName returns and the case number in
     * fromJson, and it also fixes that field's bit in mask: index n maps to 1 shl n, so "terms" at
     * 19 clears 0x80000. Reordering this list means renumbering both.
     */
    private val options: Options = Options.of(
        "id",
        "title",
        "excerpt",
        "publishedAt",
        "updatedAt",
        "uri",
        "thumbnail",
        "authors",
        "primaryTerm",
        "postType",
        "poster",
        "noAds",
        "noComments",
        "video",
        "audio",
        "metas",
        "series",
        "related",
        "readingTime",
        "terms",
        "content",
        "postCountBookmarks"
    )

    /**
     * Shared by id, publishedAt and updatedAt; the name passed is just the first field that uses
     * it.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, setOf(), "id")

    /**
     * Reused for title, excerpt, uri and noAds; a JSON null for any of them comes back as null and
     * reaches the unexpectedNull throw.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, setOf(), "title")

    private val nullableThumbnailAdapter: JsonAdapter<Thumbnail?> =
        moshi.adapter(Thumbnail::class.java, setOf(), "thumbnail")

    private val listOfAuthorAdapter: JsonAdapter<List<Author>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Author::class.java), setOf(), "authors")

    private val termAdapter: JsonAdapter<Term> =
        moshi.adapter(Term::class.java, setOf(), "primaryTerm")

    /**
     * Serves both postType and poster, whose JSON null is kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, setOf(), "postType")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, setOf(), "noComments")

    private val nullableVideoAdapter: JsonAdapter<Video?> =
        moshi.adapter(Video::class.java, setOf(), "video")

    private val nullableAudioAdapter: JsonAdapter<Audio?> =
        moshi.adapter(Audio::class.java, setOf(), "audio")

    private val nullableMetasAdapter: JsonAdapter<Metas?> =
        moshi.adapter(Metas::class.java, setOf(), "metas")

    private val nullableSeriesAdapter: JsonAdapter<Series?> =
        moshi.adapter(Series::class.java, setOf(), "series")

    /**
     * Each related entry is itself a Post, so reading a post recurses into the same Post adapter
     * type for every related item.
     */
    private val listOfPostAdapter: JsonAdapter<List<Post>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Post::class.java), setOf(), "related")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, setOf(), "readingTime")

    private val listOfTermAdapter: JsonAdapter<List<Term>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Term::class.java), setOf(), "terms")

    private val nullableListOfPostContentAdapter: JsonAdapter<List<PostContent>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PostContent::class.java), setOf(), "content")

    private val nullablePostCountBookmarksAdapter: JsonAdapter<PostCountBookmarks?> =
        moshi.adapter(PostCountBookmarks::class.java, setOf(), "postCountBookmarks")

    /**
     * The capacity of 26 is exactly the length of "GeneratedJsonAdapter(Post)".
     */
    override fun toString(): String = StringBuilder(26).append("GeneratedJsonAdapter(").append("Post").append(')').toString()

    override fun fromJson(reader: JsonReader): Post {
        // Primitive-typed slots start at 0 or false rather than null because the defaults
        // constructor takes primitive parameters, and reflection cannot pass null to them. The
        // placeholder is ignored whenever that field's bit stays set.
        var id0: Long? = 0L
        var title0: String? = null
        var excerpt0: String? = null
        var publishedAt0: Long? = 0L
        var updatedAt0: Long? = 0L
        var uri0: String? = null
        var thumbnail0: Thumbnail? = null
        var authors0: List<Author>? = null
        var primaryTerm0: Term? = null
        var postType0: String? = null
        var poster0: String? = null
        var noAds0: String? = null
        var noComments0: Boolean? = false
        var video0: Video? = null
        var audio0: Audio? = null
        var metas0: Metas? = null
        var series0: Series? = null
        var related0: List<Post>? = null
        var readingTime0: Int? = 0
        var terms0: List<Term>? = null
        var content0: List<PostContent>? = null
        var postCountBookmarks0: PostCountBookmarks? = null

        // -1 has every bit set. Each field read clears its own bit, so after the loop any set bit
        // among the low 22 marks a name that never appeared, while bits above 21 stay set
        // throughout.
        var mask: Int = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated key overwrites the earlier value. Required fields throw a
                // JsonDataException on JSON null instead of falling back to a default.
                0 -> {
                    id0 = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    title0 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    excerpt0 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("excerpt", "excerpt", reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    publishedAt0 = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishedAt", "publishedAt", reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    updatedAt0 = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt", "updatedAt", reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    uri0 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    // An explicit null still clears the bit, so null then overrides whatever
                    // default the constructor would have supplied.
                    thumbnail0 = nullableThumbnailAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    authors0 = listOfAuthorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authors", "authors", reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    primaryTerm0 = termAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryTerm", "primaryTerm", reader)
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    postType0 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }

                10 -> {
                    poster0 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }

                11 -> {
                    noAds0 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noAds", "noAds", reader)
                    mask = mask and 0x800.inv()
                }

                12 -> {
                    noComments0 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noComments", "noComments", reader)
                    mask = mask and 0x1000.inv()
                }

                13 -> {
                    video0 = nullableVideoAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }

                14 -> {
                    audio0 = nullableAudioAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }

                15 -> {
                    metas0 = nullableMetasAdapter.fromJson(reader)
                    mask = mask and 0x8000.inv()
                }

                16 -> {
                    series0 = nullableSeriesAdapter.fromJson(reader)
                    mask = mask and 0x10000.inv()
                }

                17 -> {
                    related0 = listOfPostAdapter.fromJson(reader) ?: throw Util.unexpectedNull("related", "related", reader)
                    mask = mask and 0x20000.inv()
                }

                18 -> {
                    readingTime0 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readingTime", "readingTime", reader)
                    mask = mask and 0x40000.inv()
                }

                19 -> {
                    terms0 = listOfTermAdapter.fromJson(reader) ?: throw Util.unexpectedNull("terms", "terms", reader)
                    mask = mask and 0x80000.inv()
                }

                20 -> {
                    content0 = nullableListOfPostContentAdapter.fromJson(reader)
                    mask = mask and 0x100000.inv()
                }

                21 -> {
                    postCountBookmarks0 = nullablePostCountBookmarksAdapter.fromJson(reader)
                    mask = mask and 0x200000.inv()
                }
            }
        }
        reader.endObject()
        // All 22 fields present: use the primary constructor directly
        return if (mask == 0x3fffff.inv()) {
            Post(
                id = id0!!,
                title = title0!!,
                excerpt = excerpt0!!,
                publishedAt = publishedAt0!!,
                updatedAt = updatedAt0!!,
                uri = uri0!!,
                thumbnail = thumbnail0,
                authors = authors0!!,
                primaryTerm = primaryTerm0!!,
                postType = postType0,
                poster = poster0,
                noAds = noAds0!!,
                noComments = noComments0!!,
                video = video0,
                audio = audio0,
                metas = metas0,
                series = series0,
                related = related0!!,
                readingTime = readingTime0!!,
                terms = terms0!!,
                content = content0,
                postCountBookmarks = postCountBookmarks0
            )
        } else {
            // The signature is the 22 field types followed by an Int bitmask and the marker type,
            // the shape Kotlin gives a constructor with default arguments. It is looked up once
            // and stored; concurrent first calls only repeat the lookup.
            val localConstructor: Constructor<Post> = this.constructorRef ?: Post::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java, String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java, Thumbnail::class.java, List::class.java, Term::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Video::class.java, Audio::class.java, Metas::class.java, Series::class.java, List::class.java, Int::class.javaPrimitiveType, List::class.java, List::class.java, PostCountBookmarks::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Set bits in mask tell the constructor which arguments to replace with defaults. For
            // example, if only thumbnail was missing, mask is 0x3fffff.inv() or 0x40, so
            // thumbnail0 is ignored in favour of Post's default. The trailing null fills the
            // marker slot.
            localConstructor.newInstance(id0, title0, excerpt0, publishedAt0, updatedAt0, uri0, thumbnail0, authors0, primaryTerm0, postType0, poster0, noAds0, noComments0, video0, audio0, metas0, series0, related0, readingTime0, terms0, content0, postCountBookmarks0, mask, null)
        }
    }

    /**
     * Rejects a null Post and writes all 22 names in options order. Nullable values pass through
     * their adapters, so a null is written or dropped according to the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: Post?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.userId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.postTitle)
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
        listOfAuthorAdapter.toJson(writer, value_.authors)
        writer.name("primaryTerm")
        termAdapter.toJson(writer, value_.primaryTerm)
        writer.name("postType")
        nullableStringAdapter.toJson(writer, value_.postType)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("noAds")
        stringAdapter.toJson(writer, value_.noAds)
        writer.name("noComments")
        booleanAdapter.toJson(writer, value_.noComments)
        writer.name("video")
        nullableVideoAdapter.toJson(writer, value_.video)
        writer.name("audio")
        nullableAudioAdapter.toJson(writer, value_.audio)
        writer.name("metas")
        nullableMetasAdapter.toJson(writer, value_.metas)
        writer.name("series")
        nullableSeriesAdapter.toJson(writer, value_.series)
        writer.name("related")
        listOfPostAdapter.toJson(writer, value_.related)
        writer.name("readingTime")
        intAdapter.toJson(writer, value_.readingTime)
        writer.name("terms")
        listOfTermAdapter.toJson(writer, value_.terms)
        writer.name("content")
        nullableListOfPostContentAdapter.toJson(writer, value_.content)
        writer.name("postCountBookmarks")
        nullablePostCountBookmarksAdapter.toJson(writer, value_.postCountBookmarks)
        writer.endObject()
    }
}
