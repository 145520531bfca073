/*
 * Converts EpochCastBannerResponse to and from JSON while honouring the Kotlin default values of
 * its five properties. fromJson reads keys into locals and clears one bit of mask0 for each key it
 * sees. After the object closes, a fully cleared mask lets it call the primary constructor
 * directly. Otherwise it uses reflection to call the constructor that takes that mask and fills in
 * defaults for the properties whose bits are still set, caching that Constructor in
 * constructorRef. toJson writes all five keys.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class EpochCastBannerResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EpochCastBannerResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "title",
            "link",
            "desc",
            "disabled",
            "updatedAt"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "title"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "disabled"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(), "updatedTimestamp"
    )

    @Volatile
    private var constructorRef: Constructor<EpochCastBannerResponse>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(EpochCastBannerResponse)"

    override fun fromJson(
        reader: JsonReader,
    ): EpochCastBannerResponse {
        var title: String? = null
        var link: String? = null
        var desc: String? = null
        // These start non-null, but when their keys are absent the still-set mask bit makes the
        // constructor use the declared default.
        var disabled: Boolean? = false
        var updatedTimestamp: Long? = 0
        // One bit per property; a cleared bit means the property was read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "title",
                            "title",
                            reader
                        )
                    // Bits are title 1, link 2, desc 4, disabled 8 and updatedAt 16; clearing a
                    // bit twice changes nothing, so a repeated key keeps its last value and leaves
                    // the mask as it was.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    link = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "link",
                                    "link",
                                    reader
                            )
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    desc = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                    "desc",
                                    "desc",
                                    reader
                            )
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    disabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "disabled",
                            "disabled",
                            reader
                        )
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // The error names both the property, updatedTimestamp, and the JSON key,
                    // updatedAt.
                    updatedTimestamp = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "updatedTimestamp",
                            "updatedAt",
                            reader
                        )
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with its low five bits cleared, which means every key was read; the casts and
        // !! cannot fail then, because each branch above rejects null.
        if (mask0 == -32) {
            return EpochCastBannerResponse(
                    title = title as String,
                    link = link as String,
                    desc = desc as String,
                    disabled = disabled!!,
                    updatedTimestamp = updatedTimestamp!!,
            )
        } else {
            // The parameter list is the five property types followed by the Int mask and the
            // marker type, matching Kotlin's synthetic constructor for classes with default
            // arguments.
            val localConstructor = constructorRef ?:
            EpochCastBannerResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Example: JSON with only title and disabled gives mask0 = -1 & ~1 & ~8 = -10, so bits
            // 2, 4 and 16 remain set and link, desc and updatedTimestamp receive "", "" and 0.
            return localConstructor.newInstance(
                title,
                link,
                desc,
                disabled,
                updatedTimestamp,
                mask0,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: EpochCastBannerResponse?,
    ) {
        // Only a non-null value can be written; wrap the adapter in nullSafe() for nullable use.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.desc)
        writer.name("disabled")
        booleanAdapter.toJson(writer, value_.disabled)
        // updatedTimestamp is written under updatedAt, the same key fromJson matches at index 4.
        writer.name("updatedAt")
        longAdapter.toJson(writer, value_.updatedTimestamp)
        writer.endObject()
    }
}
