/*
 * Converts Style to and from a JSON object with one "width" key, read and written through Moshi's
 * String adapter. fromJson flips mask0 from -1 to -2 when the key appears. A present key goes to
 * the plain constructor. Otherwise the default-argument constructor is cached and supplies "100%".
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class StyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Style>() {
  private val options: JsonReader.Options = JsonReader.Options.of("width")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "width")

  @Volatile
  private var constructorRef: Constructor<Style>? = null

  /**
   * The capacity 27 is the exact length of "GeneratedJsonAdapter(Style)".
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Style").append(')') }

  override fun fromJson(reader: JsonReader): Style {
    // The null placeholder is passed through only when mask0 stays -1, where the default replaces
    // it.
    var width: String? = null
    // -1 while "width" is absent and takes its default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws rather than taking "100%".
          width = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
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
    // {"width":"50%"} returns Style("50%") here, while {} skips this branch and yields
    // Style("100%").
    if (mask0 == -2) {
      return Style(
          width = width as String
      )
    }
    // The parameters are the width, the int mask and the marker; the trailing null argument fills
    // the marker.
    val localConstructor: Constructor<Style> = this.constructorRef
        ?: Style::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        width,
        mask0,
        null
    )
  }

  /**
   * Always writes "width", even when it equals "100%".
   */
  override fun toJson(writer: JsonWriter, value_: Style?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    stringAdapter.toJson(writer, value_.width)
    writer.endObject()
  }
}
