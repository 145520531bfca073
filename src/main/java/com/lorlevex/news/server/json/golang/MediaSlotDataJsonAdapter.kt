/*
 * Turns a MediaSlotData into a JSON object of seven members, and back again. One nullable String
 * adapter serves the five text members and one nullable Boolean adapter serves controls and loop.
 * toJson writes every name in declaration order. fromJson accepts members in any order, stores
 * each in a local, clears one bit of a mask for each name seen, and skips unknown names together
 * with their values. A complete object goes through the plain constructor, while a partial one
 * goes through Kotlin's default-argument constructor, looked up once and kept in constructorRef.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class MediaSlotDataJsonAdapter(moshi: Moshi) : JsonAdapter<MediaSlotData>() {
    /**
     * selectName returns the position in this list, and the when branches in fromJson rely on it;
     * reordering the list without the branches would put values into the wrong properties.
     */
    private val options: Options = Options.of("url", "ratio", "caption", "controls", "loop", "content", "width")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * javaObjectType selects the boxed Boolean type, which matches the nullable controls and loop
     * properties.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "controls")

    @Volatile
    private var constructorRef: Constructor<MediaSlotData>? = null

    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(MediaSlotData)") }

    override fun toJson(writer: JsonWriter, value_: MediaSlotData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("ratio")
        stringAdapter.toJson(writer, value_.ratio)
        writer.name("caption")
        stringAdapter.toJson(writer, value_.caption)
        writer.name("controls")
        booleanAdapter.toJson(writer, value_.controls)
        writer.name("loop")
        booleanAdapter.toJson(writer, value_.loop)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("width")
        stringAdapter.toJson(writer, value_.width)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MediaSlotData {
        var url: String? = null
        var ratio: String? = null
        var caption: String? = null
        var controls: Boolean? = null
        var loop: Boolean? = null
        var content: String? = null
        var width: String? = null
        // Bits 0 to 6 follow the order of options. For example, reading only url and loop clears
        // bits 0 and 4 and leaves -18, so ratio, caption, controls, content and width take their
        // defaults.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    ratio = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    caption = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    controls = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    loop = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    content = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    width = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 with the seven low bits cleared is -128, so this holds only when all seven names were
        // read.
        if (mask0 == -128) {
            return MediaSlotData(
                url = url,
                ratio = ratio,
                caption = caption,
                controls = controls,
                loop = loop,
                content = content,
                width = width
            )
        }

        val constructorRef = this.constructorRef
            ?: MediaSlotData::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.constructorRef = it }

        return constructorRef.newInstance(url, ratio, caption, controls, loop, content, width, mask0, null)
    }
}
