/*
 * Converts the metas object to and from Metas with Moshi, delegating its single eet_author_meta
 * value to an AuthorMeta adapter. fromJson tracks in bit 0 of mask0 whether that key appeared and
 * skips every other key. When the key is missing, the Kotlin defaults constructor is found by
 * reflection, cached, and given the mask so the declared AuthorMeta() default is used.
 */
package com.lorlevex.news.server.json.author

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MetasJsonAdapter(moshi: Moshi) : JsonAdapter<Metas>() {
  private val options: JsonReader.Options = JsonReader.Options.of("eet_author_meta")

  private val authorMetaAdapter: JsonAdapter<AuthorMeta> = moshi.adapter<AuthorMeta>(AuthorMeta::class.java, emptySet(),
      "authorMeta")

  @Volatile
  private var constructorRef: Constructor<Metas>? = null

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Metas").append(')')
  }

  override fun fromJson(reader: JsonReader): Metas {
    var authorMeta: AuthorMeta?
    var mask0 = -1
    authorMeta = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          authorMeta = authorMetaAdapter.fromJson(reader)
          if (authorMeta == null) {
            // A JSON null for the key throws instead of falling back to the default, because only
            // a missing key leaves the bit set.
            throw Util.unexpectedNull("authorMeta", "eet_author_meta", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, so the key was read and authorMeta holds a parsed value.
    return if (mask0 == 0xfffffffe.toInt()) {
      Metas(
        authorMeta = authorMeta!!
      )
    } else {
      val localConstructor: Constructor<Metas> = this.constructorRef ?: Metas::class.java.getDeclaredConstructor(AuthorMeta::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // authorMeta is null here and mask0 is still -1, so the constructor ignores the null and
      // substitutes AuthorMeta(); the final null fills the marker parameter.
      localConstructor.newInstance(
        authorMeta,
        mask0,
        null
      )
    }
  }

  /**
   * Always writes eet_author_meta, even when it holds the default value.
   */
  override fun toJson(writer: JsonWriter, value_: Metas?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eet_author_meta")
    authorMetaAdapter.toJson(writer, value_.authorMeta)
    writer.endObject()
  }
}
