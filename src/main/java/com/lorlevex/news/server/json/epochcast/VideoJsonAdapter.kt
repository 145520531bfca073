package com.lorlevex.news.server.json.epochcast

import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2

import il.c0_2
import il.k
import il.n_2
import il.p_2

import java.lang.reflect.Constructor

import jl.f_2

class VideoJsonAdapter(moshi: c0_2) : k<Video>() {
  private val options: n_2 =
    n_2.a(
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

  private val stringAdapter: k<String> = v_2.e(moshi, String::class.java, "id", "adapter(...)")

  private val nullableStringAdapter: k<String?> =
    v_2.e(moshi, String::class.java, "trailerId", "adapter(...)")

  private val intAdapter: k<Int> = v_2.e(moshi, Int::class.javaPrimitiveType!!, "duration", "adapter(...)")

  private val longAdapter: k<Long> = v_2.e(moshi, Long::class.javaPrimitiveType!!,
      "streamStartAt", "adapter(...)")

  /**
   * Volatile so other threads see the cached constructor; concurrent first calls may each look it
   * up, which only repeats work.
   */
  @Volatile
  private var constructorRef: Constructor<Video>? = null

  override fun fromJson(reader: p_2): Video {
    var id: String? = null
    var url: String? = null
    var trailerId: String? = null
    var trailer: String? = null
    // Starts at 0 only to fill the primitive slot; while bit 4 stays set, the defaults constructor
    // uses the class default instead.
    var duration: Int? = 0
    var streamType: String? = null
    var streamStatus: String? = null
    var streamStartAt: Long? = null
    var streamEndAt: Long? = null
    var ratio: String? = null
    // Each set bit marks a parameter still on its default; bit 4 (value 16) is duration, the fifth
    // parameter.
    var mask0 = -1
    reader.f()
    while (reader.p()) {
      // Branch numbers follow the order of names in options; keep both in step.
      when (reader.o0(options)) {
        -1 -> {
          reader.q0()
          reader.r0()
        }
        0 -> {
          id = stringAdapter.fromJson(reader)
          // Checked right after reading, so this catches an explicit null; a name absent from the
          // object is caught after the loop.
          if (id == null) {
            throw f_2.j("id", "id", reader)
          }
        }
        1 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw f_2.j("url", "url", reader)
          }
        }
        2 -> trailerId = nullableStringAdapter.fromJson(reader)
        3 -> trailer = nullableStringAdapter.fromJson(reader)
        4 -> {
          duration = intAdapter.fromJson(reader)
          if (duration == null) {
            throw f_2.j("duration", "duration", reader)
          }
          // Clears bit 4: -1 and -17 gives -17, the value checked after the loop.
          mask0 = mask0 and -17
        }
        5 -> {
          streamType = stringAdapter.fromJson(reader)
          if (streamType == null) {
            throw f_2.j("streamType", "streamType", reader)
          }
        }
        6 -> {
          streamStatus = stringAdapter.fromJson(reader)
          if (streamStatus == null) {
            throw f_2.j("streamStatus", "streamStatus", reader)
          }
        }
        7 -> {
          streamStartAt = longAdapter.fromJson(reader)
          if (streamStartAt == null) {
            throw f_2.j("streamStartAt", "streamStartAt", reader)
          }
        }
        8 -> {
          streamEndAt = longAdapter.fromJson(reader)
          if (streamEndAt == null) {
            throw f_2.j("streamEndAt", "streamEndAt", reader)
          }
        }
        9 -> {
          ratio = stringAdapter.fromJson(reader)
          if (ratio == null) {
            throw f_2.j("ratio", "ratio", reader)
          }
        }
      }
    }
    reader.k()
    // A cleared duration bit means every defaulted parameter was read, so the primary constructor can be used
    return if (mask0 == -17) {
      if (id == null) {
        throw f_2.e("id", "id", reader)
      }
      if (url == null) {
        throw f_2.e("url", "url", reader)
      }
      if (streamType == null) {
        throw f_2.e("streamType", "streamType", reader)
      }
      if (streamStatus == null) {
        throw f_2.e("streamStatus", "streamStatus", reader)
      }
      if (streamStartAt == null) {
        throw f_2.e("streamStartAt", "streamStartAt", reader)
      }
      if (streamEndAt == null) {
        throw f_2.e("streamEndAt", "streamEndAt", reader)
      }
      if (ratio == null) {
        throw f_2.e("ratio", "ratio", reader)
      }
      Video(
          id = id,
          url = url,
          trailerId = trailerId,
          trailer = trailer,
          duration = duration,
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
        cs[11] = f_2.c

        // The types and their order must match the newInstance arguments below, or the lookup
        // fails.
        localConstructor = Video::class.java.getDeclaredConstructor(*cs)
        this.constructorRef = localConstructor
      }
      if (id == null) {
        throw f_2.e("id", "id", reader)
      }
      if (url == null) {
        throw f_2.e("url", "url", reader)
      }
      if (streamType == null) {
        throw f_2.e("streamType", "streamType", reader)
      }
      if (streamStatus == null) {
        throw f_2.e("streamStatus", "streamStatus", reader)
      }
      if (streamStartAt == null) {
        throw f_2.e("streamStartAt", "streamStartAt", reader)
      }
      if (streamEndAt == null) {
        throw f_2.e("streamEndAt", "streamEndAt", reader)
      }
      if (ratio == null) {
        throw f_2.e("ratio", "ratio", reader)
      }
      // Passing mask0 makes the defaults constructor fill duration from its default; null goes to
      // the trailing marker parameter.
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

  override fun toJson(writer: il.v_2, value_: Video?) {
    if (value_ == null) {
      // A null Video is rejected here, not written.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.f()
    writer.u("id")
    stringAdapter.toJson(writer, value_.id)
    writer.u("url")
    stringAdapter.toJson(writer, value_.url)
    // The name is always written, so a null trailerId still appears as a key.
    writer.u("trailerId")
    nullableStringAdapter.toJson(writer, value_.trailerId)
    writer.u("trailer")
    nullableStringAdapter.toJson(writer, value_.trailer)
    writer.u("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.u("streamType")
    stringAdapter.toJson(writer, value_.streamType)
    writer.u("streamStatus")
    stringAdapter.toJson(writer, value_.streamStatus)
    writer.u("streamStartAt")
    longAdapter.toJson(writer, value_.streamStartAt)
    writer.u("streamEndAt")
    longAdapter.toJson(writer, value_.streamEndAt)
    writer.u("ratio")
    stringAdapter.toJson(writer, value_.ratio)
    writer.m()
  }

  override fun toString(): String {
    // Capacity 27 fits "GeneratedJsonAdapter(Video)": 21 + 5 + 1 characters.
    val sb: StringBuilder = StringBuilder(27)
    sb.append("GeneratedJsonAdapter(").append("Video").append(')')
    return sb.toString()
  }
}
