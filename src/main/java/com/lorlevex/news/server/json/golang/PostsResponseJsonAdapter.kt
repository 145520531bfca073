/*
 * Reads and writes PostsResponse as a JSON object with "posts" and "cursor" keys, handing each
 * value to an adapter taken from the given Moshi. fromJson reads the object once and records in a
 * bit mask which keys it saw. When both keys appear it calls the normal constructor; otherwise it
 * calls a default-argument constructor found by reflection and cached in constructorRef. toJson
 * writes both keys.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class PostsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PostsResponse>() {
  /**
   * selectName returns 0 for "posts", 1 for "cursor" and -1 for any other name, matching the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("posts", "cursor")

  private val listOfPostAdapter: JsonAdapter<List<Post>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Post::class.java), emptySet(),
      "posts")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cursor")

  @Volatile
  private var constructorRef: Constructor<PostsResponse>? = null

  /**
   * The capacity 35 is the exact length of "GeneratedJsonAdapter(PostsResponse)".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PostsResponse").append(')') }

  override fun fromJson(reader: JsonReader): PostsResponse {
    var posts: List<Post>? = null
    var cursor: String? = null
    // A set bit means the matching property was absent and takes its default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          posts = listOfPostAdapter.fromJson(reader) ?: throw Util.unexpectedNull("posts", "posts",
              reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          cursor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", "cursor",
              reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bit 0 is cleared for posts and bit 1 for cursor, so the mask goes from -1 to -2 to -4 only
    // when both keys appeared.
    if (mask0 == -4) {
      return PostsResponse(
          posts = posts as List<Post>,
          cursor = cursor as String
      )
    }
    // Lookup happens while constructorRef is null. The bits still set in mask0 tell this
    // constructor which arguments take their defaults.
    val localConstructor: Constructor<PostsResponse> = this.constructorRef
        ?: PostsResponse::class.java.getDeclaredConstructor(List::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
    return localConstructor.newInstance(
        posts,
        cursor,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: PostsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("posts")
    listOfPostAdapter.toJson(writer, value_.posts)
    writer.name("cursor")
    stringAdapter.toJson(writer, value_.cursor)
    writer.endObject()
  }
}
