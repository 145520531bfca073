/*
 * Converts Row to and from a JSON object whose only key is "columns", using Moshi's Int adapter. A
 * missing key leaves columns at 0 and mask0 at -1. The cached default-argument constructor then
 * applies Row's own default.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class RowJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Row>() {
  private val options: JsonReader.Options = JsonReader.Options.of("columns")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "columns")

  @Volatile
  private var constructorRef: Constructor<Row>? = null

  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Row").append(')') }

  override fun fromJson(reader: JsonReader): Row {
    // Here 0 only fills the primitive constructor slot and is ignored while mask0 stays -1.
    var columns: Int? = 0
    reader.beginObject()
    // -1 while "columns" is absent and takes its default value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws instead of falling back to the default.
          columns = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("columns", "columns",
              reader)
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
    // {"columns":5} sets mask0 to -2 and returns Row(5), while {} keeps -1 and yields Row(1).
    if (mask0 == -2) {
      return Row(
          columns = columns as Int
      )
    }
    val localConstructor: Constructor<Row> = this.constructorRef
        ?: Row::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
    return localConstructor.newInstance(
        columns,
        mask0,
        null
    )
  }

  /**
   * Writes "columns" even when it equals the default; a null Row throws unless this adapter is
   * wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Row?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("columns")
    intAdapter.toJson(writer, value_.columns)
    writer.endObject()
  }
}
