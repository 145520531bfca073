/*
 * Converts NodeWrapper to and from a JSON object with fourteen keys. The nodes key holds a list of
 * further NodeWrapper objects, so a tree of any depth is decoded through Moshi's list adapter.
 * fromJson keeps one local per key and clears bit n of mask0 when the key at options index n is
 * read. After endObject, the mask decides between the plain constructor and Kotlin's defaults
 * constructor, which is cached in constructorRef. toJson writes all fourteen keys in options order
 * whatever their values.
 */
package com.lorlevex.news.server.json.golang

import com.lorlevex.news.server.json.newsletter.NewsletterData
import ads.AdCustomTargets
import app.util2.ScreenOrientation
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class NodeWrapperJsonAdapter(moshi: Moshi) : JsonAdapter<NodeWrapper>() {
    /**
     * selectName returns the position of a key in this list, which must match the when branches 0
     * to 13 and the mask bit each one clears.
     */
    private val options = Options.of("id", "title", "desc", "link", "banner", "term", "posts", "compId", "webview", "isLoadMore", "meta", "disabled", "showRelatedPosts", "nodes")

    /**
     * Shared by every text key (id, title, desc, link, banner, compId). A JSON null is accepted
     * and stored as null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "id")
    private val nullableTermAdapter = moshi.adapter<Term?>(Term::class.java, emptySet(), "term")
    private val nullableListOfPostAdapter = moshi.adapter<List<Post>?>(Types.newParameterizedType(List::class.java, Post::class.java), emptySet(), "posts")
    private val nullableWebViewDataAdapter = moshi.adapter<WebViewData?>(WebViewData::class.java, emptySet(), "webview")
    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isLoadMore")
    private val nullableMetaAdapter = moshi.adapter<Meta?>(Meta::class.java, emptySet(), "meta")
    /**
     * This is the only adapter used as non-null, so a JSON null for disabled throws instead of
     * being stored.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "disabled")
    private val nullableListOfNodeWrapperAdapter = moshi.adapter<List<NodeWrapper>?>(Types.newParameterizedType(List::class.java, NodeWrapper::class.java), emptySet(), "nodes")
    @Volatile
    private var constructorRef: Constructor<NodeWrapper>? = null

    override fun fromJson(reader: JsonReader): NodeWrapper {
        var id: String? = null
        var title: String? = null
        var desc: String? = null
        var link: String? = null
        var banner: String? = null
        var term: Term? = null
        var posts: List<Post>? = null
        var compId: String? = null
        var webview: WebViewData? = null
        var isLoadMore: Boolean? = null
        var meta: Meta? = null
        // The false here is only a placeholder. If the key is absent, bit 11 stays set and the
        // defaults constructor uses the declared default instead of this value.
        var disabled: Boolean? = false
        var showRelatedPosts: Boolean? = null
        var nodes: List<NodeWrapper>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { id = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (1.inv()) }
                1 -> { title = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (2.inv()) }
                2 -> { desc = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (4.inv()) }
                3 -> { link = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (8.inv()) }
                4 -> { banner = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (16.inv()) }
                5 -> { term = nullableTermAdapter.fromJson(reader); mask0 = mask0 and (32.inv()) }
                6 -> { posts = nullableListOfPostAdapter.fromJson(reader); mask0 = mask0 and (64.inv()) }
                7 -> { compId = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (128.inv()) }
                8 -> { webview = nullableWebViewDataAdapter.fromJson(reader); mask0 = mask0 and (256.inv()) }
                9 -> { isLoadMore = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and (512.inv()) }
                10 -> { meta = nullableMetaAdapter.fromJson(reader); mask0 = mask0 and (1024.inv()) }
                11 -> {
                    disabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("disabled", "disabled", reader)
                    mask0 = mask0 and (2048.inv())
                }
                12 -> { showRelatedPosts = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and (4096.inv()) }
                // Each nested node is parsed by the adapter Moshi resolves for NodeWrapper, so
                // recursion depth follows the JSON nesting.
                13 -> { nodes = nullableListOfNodeWrapperAdapter.fromJson(reader); mask0 = mask0 and (8192.inv()) }
            }
        }
        reader.endObject()
        // Clearing bits 0 to 13 of -1 gives -16384, so the plain call happens only when all
        // fourteen keys appeared. The remaining four constructor parameters keep their defaults.
        if (mask0 == -16384) {
            @Suppress("UNCHECKED_CAST")
            return NodeWrapper(id, title, desc, link, banner, term, posts, compId, webview, isLoadMore, meta, disabled!!, showRelatedPosts, nodes)
        } else {
            // The looked-up signature has eighteen value parameters: the fourteen JSON fields plus
            // AdCustomTargets, ScreenOrientation, NewsletterData and a List that JSON never fills.
            val localConstructor = constructorRef ?: NodeWrapper::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Term::class.java, List::class.java, String::class.java, WebViewData::class.java, Boolean::class.javaObjectType, Meta::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType, List::class.java, AdCustomTargets::class.java, ScreenOrientation::class.java, NewsletterData::class.java, List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            // The four trailing nulls fill the non-JSON parameters. mask0 never clears bits 14 to
            // 17, so those four always take their declared defaults. Example: JSON missing only
            // meta yields -16384 plus 1024, which is -15360, so meta defaults too.
            return localConstructor.newInstance(id, title, desc, link, banner, term, posts, compId, webview, isLoadMore, meta, disabled!!, showRelatedPosts, nodes, null, null, null, null, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: NodeWrapper?) {
        // Only a null root value is rejected here; nullable fields inside are handed to their
        // adapters.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); nullableStringAdapter.toJson(writer, value_.id)
        writer.name("title"); nullableStringAdapter.toJson(writer, value_.title)
        writer.name("desc"); nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("link"); nullableStringAdapter.toJson(writer, value_.link)
        writer.name("banner"); nullableStringAdapter.toJson(writer, value_.banner)
        writer.name("term"); nullableTermAdapter.toJson(writer, value_.term)
        writer.name("posts"); nullableListOfPostAdapter.toJson(writer, value_.posts)
        writer.name("compId"); nullableStringAdapter.toJson(writer, value_.compId)
        writer.name("webview"); nullableWebViewDataAdapter.toJson(writer, value_.webview)
        writer.name("isLoadMore"); nullableBooleanAdapter.toJson(writer, value_.isLoadMore)
        writer.name("meta"); nullableMetaAdapter.toJson(writer, value_.meta)
        // Written with the non-null adapter, so disabled always appears as true or false.
        writer.name("disabled"); booleanAdapter.toJson(writer, value_.disabled)
        writer.name("showRelatedPosts"); nullableBooleanAdapter.toJson(writer, value_.showRelatedPosts)
        writer.name("nodes"); nullableListOfNodeWrapperAdapter.toJson(writer, value_.nodes)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NodeWrapper)"
}
