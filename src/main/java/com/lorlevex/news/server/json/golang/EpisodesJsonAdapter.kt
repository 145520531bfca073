/*
 * Converts Episodes to and from a JSON object with optional title and post fields. Each name that
 * is read clears a bit in a mask. When both bits are cleared, the primary constructor is used.
 * Otherwise a reflected constructor, cached in constructorRef, receives the mask. Post values go
 * through whatever adapter the Moshi instance supplies for Post.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpisodesJsonAdapter(moshi: Moshi) : JsonAdapter<Episodes>() {

  @Volatile
  private var constructorRef: Constructor<Episodes>? = null

  /**
   * Index 0 is title and index 1 is post; these positions decide both the when branch and the mask
   * bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "post")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  private val nullablePostAdapter: JsonAdapter<Post?> =
      moshi.adapter(Post::class.java, emptySet(), "post")

  /**
   * 30 is the length of the appended text.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(Episodes)")
  }

  override fun fromJson(reader: JsonReader): Episodes {
    reader.beginObject()
    var title: String? = null
    var post: Post? = null
    // One bit per property; a bit is cleared once its property has been read.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          // An explicit null clears the bit just as a string does, so only an absent key leaves
          // its bit set.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          post = nullablePostAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
      }
    }
    reader.endObject()
    // Both properties were present: use the primary constructor.
    if (mask0 == 0xfffffffc.toInt()) {
      return Episodes(
          title = title,
          post = post
      )
    }
    // Some properties were missing: the synthetic constructor applies their defaults.
    val localConstructor: Constructor<Episodes> = this.constructorRef
        ?: Episodes::class.java.getDeclaredConstructor(
            String::class.java, Post::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // Because both declared defaults are null, either path gives the same values for a missing
    // key.
    return localConstructor.newInstance(title, post, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: Episodes?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("post")
    nullablePostAdapter.toJson(writer, value_.post)
    writer.endObject()
  }
}
