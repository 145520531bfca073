/*
 * Converts PostCountBookmarks to and from JSON objects for Moshi. fromJson matches keys by their
 * index in options, keeps each value in a nullable local, and records in mask0 which defaulted
 * properties were read. It then calls the primary constructor when all eight were present, or
 * otherwise the Kotlin defaults constructor, which is looked up once by reflection and kept in
 * constructorRef. toJson writes all nine properties in a fixed order. The three delegate adapters
 * come from the Moshi instance passed in.
 */
package com.lorlevex.news.features.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

class PostCountBookmarksJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostCountBookmarks>() {
  /**
   * The order of names fixes the indices selectName returns: postId is 0 and isBookmarked is 8,
   * matching the when branches in fromJson, so reordering either side breaks decoding.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("postId", "likeCount",
      "shareCount", "readCount", "myLike", "myShare", "myRead", "commentCount", "isBookmarked")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "postId")

  /**
   * One adapter serves all eight Int properties; the name argument only labels this lookup, so
   * likeCount here does not restrict where it is used.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "likeCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isBookmarked")

  @Volatile
  private var constructorRef: Constructor<PostCountBookmarks>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PostCountBookmarks").append(')')
    }

  override fun fromJson(reader: JsonReader): PostCountBookmarks {
    // postId starts null because it has no default; the others start at their defaults, so the !!
    // calls in the all-present branch cannot fail.
    var postId: Long? = null
    var likeCount: Int? = 0
    var shareCount: Int? = 0
    var readCount: Int? = 0
    var myLike: Int? = 0
    var myShare: Int? = 0
    var myRead: Int? = 0
    var commentCount: Int? = 0
    var isBookmarked: Boolean? = false
    // All 32 bits start set; reading a defaulted property clears its bit, from bit 1 for likeCount
    // to bit 8 for isBookmarked, and bit 0 for postId is never cleared. A repeated key overwrites
    // the earlier value and clears the same bit again.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null present in the JSON fails here at once with unexpectedNull, whereas a missing
        // postId is only reported after the object ends.
        0 -> postId = longAdapter.fromJson(reader) ?: throw unexpectedNull("postId", "postId",
            reader)
        1 -> {
          likeCount = intAdapter.fromJson(reader) ?: throw unexpectedNull("likeCount", "likeCount",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          shareCount = intAdapter.fromJson(reader) ?: throw unexpectedNull("shareCount",
              "shareCount", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          readCount = intAdapter.fromJson(reader) ?: throw unexpectedNull("readCount", "readCount",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          myLike = intAdapter.fromJson(reader) ?: throw unexpectedNull("myLike", "myLike", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          myShare = intAdapter.fromJson(reader) ?: throw unexpectedNull("myShare", "myShare",
              reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          myRead = intAdapter.fromJson(reader) ?: throw unexpectedNull("myRead", "myRead", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          commentCount = intAdapter.fromJson(reader) ?: throw unexpectedNull("commentCount",
              "commentCount", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          isBookmarked = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isBookmarked",
              "isBookmarked", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Keys not listed in options are consumed together with their values, nested ones
          // included, so unknown fields are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property with a default value was present in the JSON
    if (mask0 == 0xfffffe01.toInt()) {
      return PostCountBookmarks(
          postId = postId ?: throw missingProperty("postId", "postId", reader),
          likeCount = likeCount!!,
          shareCount = shareCount!!,
          readCount = readCount!!,
          myLike = myLike!!,
          myShare = myShare!!,
          myRead = myRead!!,
          commentCount = commentCount!!,
          isBookmarked = isBookmarked!!
      )
    } else {
      // The synthetic defaults constructor fills in the properties flagged in the mask
      @Suppress("UNCHECKED_CAST")
      val constructor = constructorRef ?:
          PostCountBookmarks::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
      // The trailing mask0 tells the defaults constructor which arguments to replace with declared
      // defaults, so a set bit for shareCount makes it ignore the 0 passed here; the final null
      // fills the DefaultConstructorMarker slot.
      return constructor.newInstance(
          postId ?: throw missingProperty("postId", "postId", reader),
          likeCount,
          shareCount,
          readCount,
          myLike,
          myShare,
          myRead,
          commentCount,
          isBookmarked,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property, defaults included, in declaration order, so the output always has nine
   * keys.
   */
  override fun toJson(writer: JsonWriter, value_: PostCountBookmarks?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("postId")
    longAdapter.toJson(writer, value_.postId)
    writer.name("likeCount")
    intAdapter.toJson(writer, value_.likeCount)
    writer.name("shareCount")
    intAdapter.toJson(writer, value_.shareCount)
    writer.name("readCount")
    intAdapter.toJson(writer, value_.readCount)
    writer.name("myLike")
    intAdapter.toJson(writer, value_.myLike)
    writer.name("myShare")
    intAdapter.toJson(writer, value_.myShare)
    writer.name("myRead")
    intAdapter.toJson(writer, value_.myRead)
    writer.name("commentCount")
    intAdapter.toJson(writer, value_.commentCount)
    writer.name("isBookmarked")
    booleanAdapter.toJson(writer, value_.isBookmarked)
    writer.endObject()
  }
}
