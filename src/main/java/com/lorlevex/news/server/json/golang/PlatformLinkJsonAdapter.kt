/*
 * Converts PlatformLink values to and from JSON objects keyed title, link and isLoadMore, using
 * string and boolean adapters taken from the Moshi instance. fromJson clears one bit of an int
 * mask for each known key it reads. The final mask then picks either the primary constructor or a
 * cached reflective default-argument constructor. toJson writes all three keys in a fixed order.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class PlatformLinkJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlatformLink>() {
  /**
   * Index order here must match the when branches in fromJson: 0 is title, 1 is link, 2 is
   * isLoadMore.
   */
  private val options: Options = Options.of("title", "link", "isLoadMore")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isLoadMore")

  @Volatile
  private var constructorRef: Constructor<PlatformLink>? = null

  override fun fromJson(reader: JsonReader): PlatformLink {
    var title: String? = null
    var link: String? = null
    var isLoadMore: Boolean = false
    // Starts with every bit set; bits 0x1, 0x2 and 0x4 are cleared as title, link and isLoadMore
    // are read, and a repeated key just overwrites the earlier value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown keys are skipped together with their values rather than rejected.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for title stops parsing with an exception naming the field instead of
          // storing null.
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "title", "title", reader
          )
          mask = mask and 0x1.inv()
        }
        1 -> {
          link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "link", "link", reader
          )
          mask = mask and 0x2.inv()
        }
        2 -> {
          isLoadMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "isLoadMore", "isLoadMore", reader
          )
          mask = mask and 0x4.inv()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    return if (mask == 0xFFFFFFF8.toInt()) {
      // Every field was read: call the primary constructor directly
      PlatformLink(
        title = title as String,
        link = link as String,
        isLoadMore = isLoadMore
      )
    } else {
      // Some fields are missing: the synthetic constructor fills in their defaults
      val constructor: Constructor<PlatformLink> = this.constructorRef ?: PlatformLink::class.java.getDeclaredConstructor(String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Set bits in mask tell the Kotlin default-argument constructor which parameters take
      // defaults. With only title and link present, mask is 0xFFFFFFFC, so bit 0x4 leaves
      // isLoadMore to its default. The trailing null fills the marker slot.
      constructor.newInstance(title, link, isLoadMore, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: PlatformLink?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("link")
    stringAdapter.toJson(writer, value_.link)
    writer.name("isLoadMore")
    booleanAdapter.toJson(writer, value_.isLoadMore)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("PlatformLink").append(')')
  }
}
