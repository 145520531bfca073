/*
 * Reads and writes Audio as a JSON object with "url" and "duration" keys through Moshi. fromJson
 * records in a bit mask which keys it read and builds Audio directly when both appeared. Otherwise
 * it calls the default-argument constructor by reflection, so missing fields take their declared
 * defaults. toJson writes both keys and rejects a null Audio.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

public class AudioJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Audio>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "duration")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "duration")

  @Volatile
  private var constructorRef: Constructor<Audio>? = null

  public override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Audio").append(')')
  }

  public override fun fromJson(reader: JsonReader): Audio {
    var url: String? = null
    var duration: Int? = 0
    // Each set bit marks a field not yet read: bit 0 for url, bit 1 for duration.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          url = stringAdapter.fromJson(reader)
          // A JSON null is rejected because Audio.url is non-null.
          if (url == null) throw unexpectedNull("url", "url", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          duration = intAdapter.fromJson(reader)
          if (duration == null) throw unexpectedNull("duration", "duration", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()

    @Suppress("UNCHECKED_CAST")
    if (mask0 == 0xfffffffc.toInt()) {
      return Audio(
          url = url!!,
          duration = duration!!
      )
    }
    // The lookup result is kept in the volatile field, so later calls skip reflection.
    val constructorRef = this.constructorRef ?:
        Audio::class.java.getDeclaredConstructor(kotlin.String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set mask bits choose defaults: mask -2 means only url was read, so duration becomes 0.
    return constructorRef.newInstance(
        url,
        duration,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Audio?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.endObject()
  }
}
