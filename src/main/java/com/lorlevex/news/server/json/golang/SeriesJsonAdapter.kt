/*
 * Converts Series to and from a JSON object with a single "groups" key, handing the list to a
 * Moshi adapter for List of Groups. Unlike the adapters for the other types here, it makes no null
 * check on the decoded value. Any present key therefore takes the direct constructor path. An
 * absent key goes through the cached default-argument constructor.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class SeriesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Series>() {
  private val options: JsonReader.Options = JsonReader.Options.of("groups")

  private val nullableListOfNullableGroupsAdapter: JsonAdapter<List<Groups?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Groups::class.java), emptySet(),
      "groups")

  @Volatile
  private var constructorRef: Constructor<Series>? = null

  /**
   * The capacity 28 is the exact length of "GeneratedJsonAdapter(Series)".
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Series").append(')') }

  override fun fromJson(reader: JsonReader): Series {
    var groups: List<Groups?>? = null
    // -1 while "groups" is absent and takes its default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is stored as is rather than rejected, and it still clears the mask.
          groups = nullableListOfNullableGroupsAdapter.fromJson(reader)
          mask0 = -2
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"groups":null} and {} both give groups == null. The first goes straight here; the second
    // goes through the default constructor with mask -1.
    if (mask0 == -2) {
      return Series(
          groups = groups
      )
    }
    val localConstructor: Constructor<Series> = this.constructorRef
        ?: Series::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        groups,
        mask0,
        null
    )
  }

  /**
   * Writes the "groups" name every time and passes a null list to the list adapter unchanged.
   */
  override fun toJson(writer: JsonWriter, value_: Series?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("groups")
    nullableListOfNullableGroupsAdapter.toJson(writer, value_.groups)
    writer.endObject()
  }
}
