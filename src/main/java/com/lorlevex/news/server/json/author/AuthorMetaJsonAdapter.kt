/*
 * Converts AuthorMeta objects to and from JSON objects whose sixteen snake-case keys each hold a
 * string. When reading, the fields are collected one by one into locals, and a bit mask records
 * which keys were seen. If every key arrived, the object is built through the primary constructor.
 * Otherwise the Kotlin default-argument constructor is used, looked up once by reflection and
 * cached. When writing, all sixteen keys are always emitted in the same fixed order.
 */
package com.lorlevex.news.server.json.author

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthorMetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthorMeta>() {
  /**
   * Each name's position must match its branch in fromJson's when, so that selectName returning 3
   * means first_name; reordering or inserting a name without renumbering the branches would store
   * values in the wrong fields. Names not listed here make selectName return -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("avatar_url", "email", "facebook", "first_name",
      "gender", "last_name", "organization", "parler_ID", "photo_url", "show_parler", "show_twitter",
      "social_img", "title", "truth_social", "twitter_ID", "website")

  /**
   * A single String adapter serves all sixteen fields. The "avatarUrl" argument only labels the
   * adapter in error reporting and does not restrict which field it reads.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "avatarUrl")

  /**
   * Filled lazily on the first read that lacks some key. It is volatile so that other threads see
   * the stored constructor; two threads racing may each look it up, but they store the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AuthorMeta>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AuthorMeta").append(')') }

  /**
   * Reads one JSON object, consuming it from beginObject through endObject. A JSON null for any
   * known key throws at once, and a repeated key simply overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): AuthorMeta {
    var avatarUrl: String? = null
    var email: String? = null
    var facebook: String? = null
    var firstName: String? = null
    var gender: String? = null
    var lastName: String? = null
    var organization: String? = null
    var parlerID: String? = null
    var photoUrl: String? = null
    var showParler: String? = null
    var showTwitter: String? = null
    var socialImg: String? = null
    var title: String? = null
    var truthSocial: String? = null
    var twitterID: String? = null
    var website: String? = null
    reader.beginObject()
    // Starts with all 32 bits set, and each key read clears its own bit, from bit 0 for avatar_url
    // up to bit 15 for website. With all sixteen keys the mask becomes 0xffff0000; with only
    // avatar_url and email it is 0xfffffffc.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // avatarUrl
          avatarUrl = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("avatarUrl", "avatar_url",
              reader)
          // The bit is cleared only after a non-null value has been assigned, so a cleared bit
          // guarantees that its local is non-null.
          mask0 = mask0 and (1 shl 0).inv()
        }

        1 -> {
          // email
          email = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("email", "email", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }

        2 -> {
          // facebook
          facebook = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("facebook", "facebook", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }

        3 -> {
          // firstName
          firstName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("firstName", "first_name", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }

        4 -> {
          // gender
          gender = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("gender", "gender", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }

        5 -> {
          // lastName
          lastName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("lastName", "last_name", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }

        6 -> {
          // organization
          organization = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("organization", "organization", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }

        7 -> {
          // parlerID
          parlerID = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("parlerID", "parler_ID", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }

        8 -> {
          // photoUrl
          photoUrl = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("photoUrl", "photo_url", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }

        9 -> {
          // showParler
          showParler = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("showParler", "show_parler", reader)
          mask0 = mask0 and (1 shl 9).inv()
        }

        10 -> {
          // showTwitter
          showTwitter = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("showTwitter", "show_twitter", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }

        11 -> {
          // socialImg
          socialImg = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("socialImg", "social_img", reader)
          mask0 = mask0 and (1 shl 11).inv()
        }

        12 -> {
          // title
          title = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("title", "title", reader)
          mask0 = mask0 and (1 shl 12).inv()
        }

        13 -> {
          // truthSocial
          truthSocial = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("truthSocial", "truth_social", reader)
          mask0 = mask0 and (1 shl 13).inv()
        }

        14 -> {
          // twitterID
          twitterID = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("twitterID", "twitter_ID", reader)
          mask0 = mask0 and (1 shl 14).inv()
        }

        15 -> {
          // website
          website = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("website", "website", reader)
          mask0 = mask0 and (1 shl 15).inv()
        }

        -1 -> {
          // Unknown name, skip
          reader.skipName()
          // skipName only drops the key, so skipValue is still needed to consume its value,
          // including any nested object or array, before the next name is read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All sixteen fields present: use the primary constructor directly
    return if (mask0 == 0xffff0000.toInt()) {
      // None of these !! can throw, because the mask check above proves that every local was
      // assigned a non-null value.
      AuthorMeta(avatarUrl!!, email!!, facebook!!, firstName!!, gender!!, lastName!!, organization!!,
          parlerID!!, photoUrl!!, showParler!!, showTwitter!!, socialImg!!, title!!, truthSocial!!,
          twitterID!!, website!!)
    } else {
      // Signature of the Kotlin synthetic constructor: the sixteen strings, then the int mask,
      // then the marker. For a mask of 0xfffffffc, bits 2 to 15 are set, so those
      // sixteen-minus-two parameters take their declared defaults and the null locals passed for
      // them are ignored.
      val localConstructor: Constructor<AuthorMeta> = this.constructorRef ?:
          AuthorMeta::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)!!.also {
        this.constructorRef = it
      }
      // The trailing null fills the marker parameter, and mask0 tells the constructor which
      // arguments to replace with defaults.
      localConstructor.newInstance(avatarUrl, email, facebook, firstName, gender, lastName,
          organization, parlerID, photoUrl, showParler, showTwitter, socialImg, title, truthSocial,
          twitterID, website, mask0, null)
    }
  }

  /**
   * Rejects a null value rather than writing JSON null; callers that need null support must wrap
   * this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: AuthorMeta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The key names repeat those in options, so a value written here reads back field for field
    // through fromJson.
    writer.beginObject()
    writer.name("avatar_url")
    stringAdapter.toJson(writer, value_.avatarUrl)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("facebook")
    stringAdapter.toJson(writer, value_.facebook)
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("gender")
    stringAdapter.toJson(writer, value_.gender)
    writer.name("last_name")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("organization")
    stringAdapter.toJson(writer, value_.organization)
    writer.name("parler_ID")
    stringAdapter.toJson(writer, value_.parlerID)
    writer.name("photo_url")
    stringAdapter.toJson(writer, value_.photoUrl)
    writer.name("show_parler")
    stringAdapter.toJson(writer, value_.showParler)
    writer.name("show_twitter")
    stringAdapter.toJson(writer, value_.showTwitter)
    writer.name("social_img")
    stringAdapter.toJson(writer, value_.socialImg)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("truth_social")
    stringAdapter.toJson(writer, value_.truthSocial)
    writer.name("twitter_ID")
    stringAdapter.toJson(writer, value_.twitterID)
    writer.name("website")
    stringAdapter.toJson(writer, value_.website)
    writer.endObject()
  }
}
