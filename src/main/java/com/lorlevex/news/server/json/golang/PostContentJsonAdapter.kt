/*
 * Converts PostContent values to and from JSON objects with eight optional keys, reading strings,
 * thumbnail lists and integer lists through adapters taken from the Moshi instance. fromJson
 * records in an int mask which keys appeared. It then builds the object through the primary
 * constructor when all eight appeared, or else through a cached reflective default-argument
 * constructor. Because every property is nullable, an explicit JSON null is stored as null rather
 * than rejected. toJson writes all eight keys in a fixed order.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class PostContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostContent>() {
  /**
   * Positions map to the when branches in fromJson, so reordering this list means reordering those
   * branches too.
   */
  private val options: Options = Options.of("type", "text", "sectionTitle", "updateTime", "width", "position", "data", "embedPostIds")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")
  private val nullableListOfThumbnailAdapter: JsonAdapter<List<Thumbnail>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Thumbnail::class.java), emptySet(), "data")
  /**
   * The boxed Integer class is used because list elements are objects, not primitive ints.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "embedPostIds")

  @Volatile
  private var constructorRef: Constructor<PostContent>? = null

  override fun fromJson(reader: JsonReader): PostContent {
    var type: String? = null
    var text: String? = null
    var sectionTitle: String? = null
    var updateTime: String? = null
    var width: String? = null
    var position: String? = null
    var data: List<Thumbnail>? = null
    var embedPostIds: List<Int>? = null
    // Bits 0x1 through 0x80 follow the key order in options, and each is cleared when its key is
    // read even if the value is null. Since every default is also null, an explicit null and an
    // absent key end up as the same object.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unrecognised keys are discarded along with their values.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          sectionTitle = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x4.inv()
        }
        3 -> {
          updateTime = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        4 -> {
          width = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          position = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          data = nullableListOfThumbnailAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          embedPostIds = nullableListOfIntAdapter.fromJson(reader)
          mask = mask and 0x80.inv()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    return if (mask == 0xFFFFFF00.toInt()) {
      // Every field was read: call the primary constructor directly
      PostContent(
        type = type,
        text = text,
        sectionTitle = sectionTitle,
        updateTime = updateTime,
        width = width,
        position = position,
        data = data,
        embedPostIds = embedPostIds
      )
    } else {
      // Some fields are missing: the synthetic constructor fills in their defaults
      val constructor: Constructor<PostContent> = this.constructorRef ?: PostContent::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For input with only type and text, mask is 0xFFFFFFFC, so bits 0x4 to 0x80 send the other
      // six parameters to their null defaults. The trailing null fills the marker slot.
      constructor.newInstance(type, text, sectionTitle, updateTime, width, position, data, embedPostIds, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: PostContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // For a null property, whether the name and the null value actually appear in the output
    // depends on the writer's serializeNulls setting.
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("sectionTitle")
    nullableStringAdapter.toJson(writer, value_.sectionTitle)
    writer.name("updateTime")
    nullableStringAdapter.toJson(writer, value_.updateTime)
    writer.name("width")
    nullableStringAdapter.toJson(writer, value_.width)
    writer.name("position")
    nullableStringAdapter.toJson(writer, value_.position)
    writer.name("data")
    nullableListOfThumbnailAdapter.toJson(writer, value_.data)
    writer.name("embedPostIds")
    nullableListOfIntAdapter.toJson(writer, value_.embedPostIds)
    writer.endObject()
  }

  /**
   * Capacity 33 matches the 21 + 11 + 1 characters of the built string.
   */
  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("PostContent").append(')')
  }
}
