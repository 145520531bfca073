/*
 * Converts Video objects to and from JSON with Moshi, handing each field to a string, nullable
 * string, int or long adapter taken from the Moshi instance. fromJson matches keys by index, holds
 * the values in nullable locals, and uses a bit mask to track whether the defaulted duration was
 * read. After the object closes it checks the required fields. It then calls either the primary
 * constructor or, when duration was absent, a cached reflective defaults constructor.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.JsonAdapter

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class VideoJsonAdapter(moshi: Moshi) : JsonAdapter<Video>() {
  /**
   * The order here is the contract for selectName: position 0 is id and position 9 is ratio,
   * matching the when branches in fromJson.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of(
      "id",
      "url",
      "trailerId",
      "trailer",
      "duration",
      "streamType",
      "streamStatus",
      "streamStartAt",
      "streamEndAt",
      "ratio"
    )

  /**
   * Shared by all five non-null String fields; the nullable variant below serves trailerId and
   * trailer.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "trailerId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "duration")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
      emptySet(), "streamStartAt")

  /**
   * Filled on first use of the defaults path and volatile so other threads see the stored
   * constructor; concurrent first calls may each do the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Video>? = null

  override fun fromJson(reader: JsonReader): Video {
    // Every local starts nullable so an absent key can be told apart from a read value after the
    // loop; duration starts at 0 instead.
    var id: String? = null
    var url: String? = null
    var trailerId: String? = null
    var trailer: String? = null
    var duration: Int? = 0
    var streamType: String? = null
    var streamStatus: String? = null
    var streamStartAt: Long? = null
    var streamEndAt: Long? = null
    var ratio: String? = null
    // All 32 bits are set, and a set bit means the constructor parameter at that index takes its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 for any name not listed.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped together with their whole value, so extra fields in the
          // payload do not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader)
          // An explicit JSON null fails here, but a missing key is only caught after endObject; a
          // repeated key overwrites the earlier value.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "url", reader)
          }
        }
        // Null is accepted and stored; these two fields touch no mask bit because they have no
        // default.
        2 -> trailerId = nullableStringAdapter.fromJson(reader)
        3 -> trailer = nullableStringAdapter.fromJson(reader)
        4 -> {
          duration = intAdapter.fromJson(reader)
          if (duration == null) {
            throw Util.unexpectedNull("duration", "duration", reader)
          }
          // -17 clears bit 4 (value 16), the parameter index of duration; for example, -1 and -17
          // gives -17, exactly the value tested below.
          mask0 = mask0 and -17
        }
        5 -> {
          streamType = stringAdapter.fromJson(reader)
          if (streamType == null) {
            throw Util.unexpectedNull("streamType", "streamType", reader)
          }
        }
        6 -> {
          streamStatus = stringAdapter.fromJson(reader)
          if (streamStatus == null) {
            throw Util.unexpectedNull("streamStatus", "streamStatus", reader)
          }
        }
        7 -> {
          streamStartAt = longAdapter.fromJson(reader)
          if (streamStartAt == null) {
            throw Util.unexpectedNull("streamStartAt", "streamStartAt", reader)
          }
        }
        8 -> {
          streamEndAt = longAdapter.fromJson(reader)
          if (streamEndAt == null) {
            throw Util.unexpectedNull("streamEndAt", "streamEndAt", reader)
          }
        }
        9 -> {
          ratio = stringAdapter.fromJson(reader)
          if (ratio == null) {
            throw Util.unexpectedNull("ratio", "ratio", reader)
          }
        }
      }
    }
    reader.endObject()
    // A cleared duration bit means every defaulted parameter was read, so the primary constructor can be used
    return if (mask0 == -17) {
      // The checks run in declaration order, so when several keys are absent the error names the
      // first of them, e.g. id before url.
      if (id == null) {
        throw Util.missingProperty("id", "id", reader)
      }
      if (url == null) {
        throw Util.missingProperty("url", "url", reader)
      }
      if (streamType == null) {
        throw Util.missingProperty("streamType", "streamType", reader)
      }
      if (streamStatus == null) {
        throw Util.missingProperty("streamStatus", "streamStatus", reader)
      }
      if (streamStartAt == null) {
        throw Util.missingProperty("streamStartAt", "streamStartAt", reader)
      }
      if (streamEndAt == null) {
        throw Util.missingProperty("streamEndAt", "streamEndAt", reader)
      }
      if (ratio == null) {
        throw Util.missingProperty("ratio", "ratio", reader)
      }
      Video(
          id = id,
          url = url,
          trailerId = trailerId,
          trailer = trailer,
          duration = duration!!,
          streamType = streamType,
          streamStatus = streamStatus,
          streamStartAt = streamStartAt,
          streamEndAt = streamEndAt,
          ratio = ratio
          )
    } else {
      var localConstructor: Constructor<Video>? = this.constructorRef
      if (localConstructor == null) {
        // Synthetic defaults constructor: the parameters, the mask and the marker
        val cs = arrayOfNulls<Class<*>>(12)
        cs[0] = String::class.java
        cs[1] = String::class.java
        cs[2] = String::class.java
        cs[3] = String::class.java
        cs[4] = Int::class.javaPrimitiveType
        cs[5] = String::class.java
        cs[6] = String::class.java
        cs[7] = Long::class.javaPrimitiveType
        cs[8] = Long::class.javaPrimitiveType
        cs[9] = String::class.java
        cs[10] = Int::class.javaPrimitiveType
        cs[11] = Util.DEFAULT_CONSTRUCTOR_MARKER

        // Reflection throws NoSuchMethodException if Video has no constructor with exactly this
        // parameter list.
        localConstructor = Video::class.java.getDeclaredConstructor(*cs)
        this.constructorRef = localConstructor
      }
      if (id == null) {
        throw Util.missingProperty("id", "id", reader)
      }
      if (url == null) {
        throw Util.missingProperty("url", "url", reader)
      }
      if (streamType == null) {
        throw Util.missingProperty("streamType", "streamType", reader)
      }
      if (streamStatus == null) {
        throw Util.missingProperty("streamStatus", "streamStatus", reader)
      }
      if (streamStartAt == null) {
        throw Util.missingProperty("streamStartAt", "streamStartAt", reader)
      }
      if (streamEndAt == null) {
        throw Util.missingProperty("streamEndAt", "streamEndAt", reader)
      }
      if (ratio == null) {
        throw Util.missingProperty("ratio", "ratio", reader)
      }
      // At this point mask0 is still -1, so bit 4 tells the constructor to ignore the passed
      // duration of 0 and use the declared default; the trailing null fills the marker slot.
      val result = localConstructor!!.newInstance(id,
          url,
          trailerId,
          trailer,
          duration,
          streamType,
          streamStatus,
          streamStartAt,
          streamEndAt,
          ratio,
          mask0,
          null)
      result
    }
  }

  /**
   * A null Video is rejected; callers needing null output must wrap the adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: Video?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes every field in options order, including both nullable ones, and writes duration even
    // when it holds 0.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("trailerId")
    nullableStringAdapter.toJson(writer, value_.trailerId)
    writer.name("trailer")
    nullableStringAdapter.toJson(writer, value_.trailer)
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("streamType")
    stringAdapter.toJson(writer, value_.streamType)
    writer.name("streamStatus")
    stringAdapter.toJson(writer, value_.streamStatus)
    writer.name("streamStartAt")
    longAdapter.toJson(writer, value_.streamStartAt)
    writer.name("streamEndAt")
    longAdapter.toJson(writer, value_.streamEndAt)
    writer.name("ratio")
    stringAdapter.toJson(writer, value_.ratio)
    writer.endObject()
  }

  override fun toString(): String {
    // Capacity 27 is the exact length of "GeneratedJsonAdapter(Video)": 21 + 5 + 1 characters.
    val sb: StringBuilder = StringBuilder(27)
    sb.append("GeneratedJsonAdapter(").append("Video").append(')')
    return sb.toString()
  }
}
