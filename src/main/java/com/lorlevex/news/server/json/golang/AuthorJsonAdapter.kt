/*
 * Reads and writes Author objects as JSON objects with ten named properties. fromJson walks the
 * object once, sending each known name by its index in options to the matching property adapter
 * and recording in a bit mask which properties appeared. The mask then chooses between the primary
 * constructor and a reflected constructor that takes the mask. The reflected constructor is looked
 * up on first need and kept in constructorRef for later calls. toJson writes the same ten names in
 * a fixed order through the same property adapters.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthorJsonAdapter(moshi: Moshi) : JsonAdapter<Author>() {

  /**
   * Concurrent first calls may each look the constructor up and store it; whichever write lands
   * last is kept, and every candidate is an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Author>? = null

  /**
   * selectName returns a name's position in this list, so this order must match the when branches
   * in fromJson and the bit each branch clears; reordering it would send values to the wrong
   * property.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("name", "slug", "termId", "avatar", "taxonomy", "description",
          "rootSlug", "parent", "uri", "title")

  /**
   * Shared by every non-null String property; a JSON null can still come back as null from it,
   * which is why each use is followed by an unexpectedNull check.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "termId")

  /**
   * Used for avatar and description, where a JSON null is kept as a null value rather than
   * rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "avatar")

  /**
   * The capacity 28 equals the length of the appended text, so the builder never has to grow.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(Author)")
  }

  override fun fromJson(reader: JsonReader): Author {
    reader.beginObject()
    var name: String? = null
    var slug: String? = null
    // termId and parent start at 0L instead of null; when either is absent, that placeholder
    // reaches the reflected constructor in a slot whose mask bit is still set.
    var termId: Long? = 0L
    var avatar: String? = null
    var taxonomy: String? = null
    var description: String? = null
    var rootSlug: String? = null
    var parent: Long? = 0L
    var uri: String? = null
    var title: String? = null
    // One bit per property; a bit is cleared once its property has been read.
    var mask0 = -1
    while (reader.hasNext()) {
      // A repeated name is read again and overwrites the earlier value; its bit is already
      // cleared, so the mask does not change.
      when (reader.selectName(options)) {
        -1 -> {
          // Names outside options are discarded along with their values, so extra JSON fields
          // never cause an error.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a required property stops parsing with the error from unexpectedNull,
          // which names the property and the reader's path.
          name = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          slug = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("slug", "slug", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          termId = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("termId", "termId", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          // An explicit null still clears the 0x8 bit, so a null avatar that is present is kept as
          // null and not replaced by a default.
          avatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          taxonomy = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("taxonomy", "taxonomy", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          rootSlug = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("rootSlug", "rootSlug", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          parent = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("parent", "parent", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          uri = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("uri", "uri", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          title = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("title", "title", reader)
          mask0 = mask0 and 0x200.inv()
        }
      }
    }
    reader.endObject()
    // All ten properties were present: use the primary constructor.
    if (mask0 == 0xfffffc00.toInt()) {
      return Author(
          name = name as String,
          slug = slug as String,
          termId = termId as Long,
          avatar = avatar,
          taxonomy = taxonomy as String,
          description = description,
          rootSlug = rootSlug as String,
          parent = parent as Long,
          uri = uri as String,
          title = title as String
      )
    }
    // Some properties were missing: the synthetic constructor applies their defaults.
    val localConstructor: Constructor<Author> = this.constructorRef
        ?: Author::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Long::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Long::class.java,
            String::class.java, String::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // The mask tells the constructor which arguments to replace with defaults, and the trailing
    // null fills the marker parameter.
    return localConstructor.newInstance(
        name, slug, termId, avatar, taxonomy, description, rootSlug, parent, uri, title,
        mask0, null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Author?) {
    // Throws instead of writing a JSON null; callers that may pass null need the nullSafe wrapper
    // named in the message.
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
    // With a null avatar or description the name is still written here, and whether the pair
    // appears in the output depends on the writer's serializeNulls setting.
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
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
