/*
 * Reads and writes Newsletter as a flat JSON object of eleven keys, using one shared Moshi adapter
 * each for Int, String and Boolean values. fromJson accepts the keys in any order and skips keys
 * it does not know. For each known key it stores the value in a local and clears that key's bit in
 * mask0. When every bit is cleared the public constructor is called. Otherwise the
 * default-argument constructor, found by reflection once and cached in constructorRef, receives
 * the locals plus the mask, so absent keys take their declared defaults. toJson writes all eleven
 * keys in the order listed in options.
 */
package com.lorlevex.news.server.json.newsletter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "ClassOrdering")
class NewsletterJsonAdapter(moshi: Moshi) : JsonAdapter<Newsletter>() {

    /**
     * Order matters: selectName returns a key's position in this list, from 0 for displayOrder up
     * to 10 for isSubscriberOnly. That position picks the when branch and the mask bit (1 shl
     * index), and unknown keys return -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "displayOrder",
        "listId",
        "name",
        "logoLargeUrl",
        "logoSmallUrl",
        "previewUrl",
        "frequency",
        "checkFrequency",
        "description",
        "descriptionShort",
        "isSubscriberOnly"
    )

    /**
     * One adapter per value type is shared by every field of that type.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "displayOrder"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "listId"
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "checkFrequency"
        )

    @Volatile
    private var constructorRef: Constructor<Newsletter>? = null

    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(Newsletter)") }

    override fun fromJson(reader: JsonReader): Newsletter {
        // Primitive locals start at 0 or false so the reflective call gets a non-null placeholder
        // when the key is absent. The key's set mask bit then makes Kotlin use the declared
        // default instead of the placeholder.
        var displayOrder: Int? = 0
        var listId: String? = null
        var name: String? = null
        var logoLargeUrl: String? = null
        var logoSmallUrl: String? = null
        var previewUrl: String? = null
        var frequency: String? = null
        var checkFrequency: Boolean? = false
        var description: String? = null
        var descriptionShort: String? = null
        var isSubscriberOnly: Boolean? = false
        reader.beginObject()
        // Starts with all 32 bits set; each key read clears its own bit, so bits 0 to 10 end up
        // recording which keys were missing.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null throws JsonDataException rather than using the
                    // default, and a key that appears twice keeps the later value.
                    displayOrder =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "displayOrder",
                            "displayOrder",
                            reader
                        )
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    listId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listId", "listId", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    logoLargeUrl =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "logoLargeUrl",
                            "logoLargeUrl",
                            reader
                        )
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    logoSmallUrl =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "logoSmallUrl",
                            "logoSmallUrl",
                            reader
                        )
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    previewUrl =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "previewUrl",
                            "previewUrl",
                            reader
                        )
                    mask0 = mask0 and 0x00000020.inv()
                }

                6 -> {
                    frequency =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "frequency",
                            "frequency",
                            reader
                        )
                    mask0 = mask0 and 0x00000040.inv()
                }

                7 -> {
                    checkFrequency =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "checkFrequency",
                            "checkFrequency",
                            reader
                        )
                    mask0 = mask0 and 0x00000080.inv()
                }

                8 -> {
                    description =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "description",
                            "description",
                            reader
                        )
                    mask0 = mask0 and 0x00000100.inv()
                }

                9 -> {
                    descriptionShort =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "descriptionShort",
                            "descriptionShort",
                            reader
                        )
                    mask0 = mask0 and 0x00000200.inv()
                }

                10 -> {
                    isSubscriberOnly =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isSubscriberOnly",
                            "isSubscriberOnly",
                            reader
                        )
                    mask0 = mask0 and 0x00000400.inv()
                }
            }
        }
        reader.endObject()
        // -2048 is -1 with the low eleven bits cleared, meaning every key was seen. Example: with
        // only isSubscriberOnly missing, bit 10 (0x400) stays set and mask0 is -1024, so control
        // falls through to the reflective path.
        if (mask0 == -2048) {
            // On this path every local was assigned a non-null value before its bit was cleared,
            // so the casts and !! cannot fail.
            return Newsletter(
                displayOrder = displayOrder!!,
                listId = listId as String,
                name = name as String,
                logoLargeUrl = logoLargeUrl as String,
                logoSmallUrl = logoSmallUrl as String,
                previewUrl = previewUrl as String,
                frequency = frequency as String,
                checkFrequency = checkFrequency!!,
                description = description as String,
                descriptionShort = descriptionShort as String,
                isSubscriberOnly = isSubscriberOnly!!
            )
        }
        // Missing fields fall back to the Kotlin defaults via the synthetic constructor
        val localConstructor = this.constructorRef ?: Newsletter::class.java.getDeclaredConstructor(
            Int::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The trailing mask0 tells the constructor which parameters to replace with their
        // defaults, and the final null fills the marker parameter that sets this constructor's
        // signature apart.
        return localConstructor.newInstance(
            displayOrder,
            listId,
            name,
            logoLargeUrl,
            logoSmallUrl,
            previewUrl,
            frequency,
            checkFrequency,
            description,
            descriptionShort,
            isSubscriberOnly,
            mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Newsletter?) {
        // Null values are rejected; callers that need to write null must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, defaults included, so reading the output back through
        // fromJson takes the all-present branch.
        writer.beginObject()
        writer.name("displayOrder")
        intAdapter.toJson(writer, value_.displayOrder)
        writer.name("listId")
        stringAdapter.toJson(writer, value_.listId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("logoLargeUrl")
        stringAdapter.toJson(writer, value_.logoLargeUrl)
        writer.name("logoSmallUrl")
        stringAdapter.toJson(writer, value_.logoSmallUrl)
        writer.name("previewUrl")
        stringAdapter.toJson(writer, value_.previewUrl)
        writer.name("frequency")
        stringAdapter.toJson(writer, value_.frequency)
        writer.name("checkFrequency")
        booleanAdapter.toJson(writer, value_.checkFrequency)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("descriptionShort")
        stringAdapter.toJson(writer, value_.descriptionShort)
        writer.name("isSubscriberOnly")
        booleanAdapter.toJson(writer, value_.isSubscriberOnly)
        writer.endObject()
    }
}
