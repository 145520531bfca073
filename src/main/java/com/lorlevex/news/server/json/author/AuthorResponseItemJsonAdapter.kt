/*
 * Converts author JSON objects to and from AuthorResponseItem with Moshi, using one delegate
 * adapter per field type. fromJson matches each key to its position in options, parses it with the
 * matching delegate and clears that position's bit in mask0, so the mask records which keys were
 * seen. When all seven keys are present the primary constructor is called directly. Otherwise the
 * Kotlin defaults constructor is looked up by reflection, cached in constructorRef, and given the
 * mask so absent fields take their declared defaults. toJson always writes all seven keys.
 */
package com.lorlevex.news.server.json.author

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthorResponseItemJsonAdapter(moshi: Moshi) : JsonAdapter<AuthorResponseItem>() {
  /**
   * Key order here fixes the index selectName returns, so the when branches in fromJson must list
   * the keys in the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "slug", "termId",
      "description", "rootSlug", "uri", "metas")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "termId")

  private val metasAdapter: JsonAdapter<Metas?> = moshi.adapter<Metas?>(Metas::class.java, emptySet(),
      "metas")

  /**
   * Concurrent callers may each perform the reflective lookup before one stores it; they all
   * resolve the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AuthorResponseItem>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AuthorResponseItem").append(')')
  }

  override fun fromJson(reader: JsonReader): AuthorResponseItem {
    var name: String? = null
    var slug: String? = null
    // Starts at 0 rather than null so the reflective path can pass a value for the primitive int
    // parameter when the key is absent; the still-set mask bit makes the constructor replace it
    // with the default.
    var termId: Int? = 0
    var description: String? = null
    var rootSlug: String? = null
    var uri: String? = null
    var metas: Metas? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader)
          // An explicit JSON null is rejected here rather than treated as a missing key, so a
          // default is never used for it.
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
          // Each branch clears its own bit: name clears bit 0, slug bit 1, and so on up to metas
          // at bit 6.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          slug = stringAdapter.fromJson(reader)
          if (slug == null) {
            throw Util.unexpectedNull("slug", "slug", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          termId = intAdapter.fromJson(reader)
          if (termId == null) {
            throw Util.unexpectedNull("termId", "termId", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          description = stringAdapter.fromJson(reader)
          if (description == null) {
            throw Util.unexpectedNull("description", "description", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          rootSlug = stringAdapter.fromJson(reader)
          if (rootSlug == null) {
            throw Util.unexpectedNull("rootSlug", "rootSlug", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          uri = stringAdapter.fromJson(reader)
          if (uri == null) {
            throw Util.unexpectedNull("uri", "uri", reader)
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          metas = metasAdapter.fromJson(reader)
          if (metas == null) {
            throw Util.unexpectedNull("metas", "metas", reader)
          }
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with bits 0 to 6 cleared, which happens only if every key was read. For
    // example, input with only name and slug leaves mask0 at 0xfffffffc, which does not match and
    // takes the reflective branch.
    return if (mask0 == 0xffffff80.toInt()) {
      AuthorResponseItem(
        name = name as String,
        slug = slug as String,
        termId = termId!!,
        description = description as String,
        rootSlug = rootSlug as String,
        uri = uri as String,
        metas = metas!!
      )
    } else {
      val localConstructor: Constructor<AuthorResponseItem> = this.constructorRef ?:
          AuthorResponseItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          Metas::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Arguments follow the defaults constructor's layout: the seven fields, then the mask whose
      // set bits select defaults, then null for the marker parameter.
      localConstructor.newInstance(
        name,
        slug,
        termId,
        description,
        rootSlug,
        uri,
        metas,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AuthorResponseItem?) {
    if (value_ == null) {
      // Null values are refused; callers writing nullable values wrap the adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("termId")
    intAdapter.toJson(writer, value_.termId)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("rootSlug")
    stringAdapter.toJson(writer, value_.rootSlug)
    writer.name("uri")
    stringAdapter.toJson(writer, value_.uri)
    writer.name("metas")
    metasAdapter.toJson(writer, value_.metas)
    writer.endObject()
  }
}
