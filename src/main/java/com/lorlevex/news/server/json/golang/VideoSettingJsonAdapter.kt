/*
 * Reads and writes VideoSetting as a JSON object with three nullable string keys, using one
 * nullable string adapter for all of them. No property has a default, so reading needs no presence
 * mask and no reflective constructor.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options

class VideoSettingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VideoSetting>() {
    private val options: Options = Options.of("autoplay", "controlbar", "ratio")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "autoplay")

    override fun toJson(writer: JsonWriter, value_: VideoSetting?) {
        // A null VideoSetting is refused; wrap this adapter with nullSafe() to allow one.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three names are handed to the writer every time, even when their values are null.
        writer.beginObject()
        writer.name("autoplay")
        nullableStringAdapter.toJson(writer, value_.autoplay)
        writer.name("controlbar")
        nullableStringAdapter.toJson(writer, value_.controlbar)
        writer.name("ratio")
        nullableStringAdapter.toJson(writer, value_.ratio)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VideoSetting)"

    override fun fromJson(reader: JsonReader): VideoSetting {
        // A missing key and an explicit JSON null both leave a property null, and a repeated key
        // keeps its last value.
        var autoplay: String? = null
        var controlbar: String? = null
        var ratio: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unrecognised key is skipped together with its value, keeping the reader
                    // on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> autoplay = nullableStringAdapter.fromJson(reader)
                1 -> controlbar = nullableStringAdapter.fromJson(reader)
                2 -> ratio = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return VideoSetting(
            autoplay = autoplay,
            controlbar = controlbar,
            ratio = ratio
        )
    }
}
