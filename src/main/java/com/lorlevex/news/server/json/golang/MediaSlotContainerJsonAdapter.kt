/*
 * Turns a MediaSlotContainer into a JSON object with the members homepage and articleHero, and
 * back again, using one MediaSlotPlatform adapter from Moshi for both members. While reading, it
 * records in a bit mask which of the two names appeared and skips all other members. If both names
 * appeared, the plain constructor runs. Otherwise it uses a constructor that takes the mask, found
 * once by reflection and cached, so absent members get the class's default values.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class MediaSlotContainerJsonAdapter(moshi: Moshi) : JsonAdapter<MediaSlotContainer>() {
    private val options: Options = Options.of("homepage", "articleHero")

    private val mediaSlotPlatformAdapter: JsonAdapter<MediaSlotPlatform?> = moshi.adapter(
        MediaSlotPlatform::class.java,
        emptySet(),
        "homepage"
    )

    @Volatile
    private var constructorRef: Constructor<MediaSlotContainer>? = null

    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(MediaSlotContainer)") }

    override fun toJson(writer: JsonWriter, value_: MediaSlotContainer?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("homepage")
        mediaSlotPlatformAdapter.toJson(writer, value_.homepage)
        writer.name("articleHero")
        mediaSlotPlatformAdapter.toJson(writer, value_.articleHero)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MediaSlotContainer {
        var homepage: MediaSlotPlatform? = null
        var articleHero: MediaSlotPlatform? = null
        // All bits are set at first. Reading homepage clears bit 0 and reading articleHero clears
        // bit 1, even when the JSON value is null, so an explicit null counts as present.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    homepage = mediaSlotPlatformAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    articleHero = mediaSlotPlatformAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 with bits 0 and 1 cleared is -4, which means both names were read. With only homepage
        // read the mask is -2, so articleHero falls back to its default.
        if (mask0 == -4) {
            return MediaSlotContainer(
                homepage = homepage,
                articleHero = articleHero
            )
        }

        // The parameter list must match Kotlin's default-argument constructor: both properties in
        // declaration order, then the Int mask and a marker passed as null.
        val constructorRef = this.constructorRef
            ?: MediaSlotContainer::class.java.getDeclaredConstructor(
                MediaSlotPlatform::class.java,
                MediaSlotPlatform::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.constructorRef = it }

        return constructorRef.newInstance(homepage, articleHero, mask0, null)
    }
}
