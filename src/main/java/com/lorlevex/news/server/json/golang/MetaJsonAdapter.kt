/*
 * Converts a Meta to and from JSON with Moshi, handing each property to a nested adapter built
 * once from the supplied Moshi instance. fromJson reads names in any order through a precompiled
 * option table and keeps each value in a local variable. It records in two bitmasks which
 * properties it saw. When every property was seen, it calls Meta's primary constructor. Otherwise
 * it uses Meta's defaults-aware constructor, looked up by reflection once and cached in
 * constructorRef, so absent properties take their declared defaults. toJson writes all 33
 * properties back in the order the option table lists them.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The only mutable field is the cached constructor, so everything else an instance holds is fixed
 * at construction.
 */
class MetaJsonAdapter(moshi: Moshi) : JsonAdapter<Meta>() {
  /**
   * Each name's position here is the index selectName returns in fromJson, so the when branches
   * and the mask bit numbers depend on this order, and inserting a name shifts every later index.
   * Indices 0 to 31 map to bits of mask0, and index 32 maps to bit 0 of mask1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("headerMenu", "showAuthor",
      "showCarousel", "showCarouselBtn", "showHeader", "showLabel", "showReadMore",
      "showPostThumbnail", "showThreeLayout", "videoSetting", "postTitleStyle",
      "mobileOnly", "desktopOnly", "row", "style", "imagePositionDesktop",
      "imagePositionMobile", "postsLink", "adSetting", "showExcerpt",
      "hideBlockTitleForTablet", "showRelatedPostsThumbnail", "hasDivider",
      "singleHeadline", "sizeXL", "link", "aspectRatio", "enableCarousel",
      "textSettings", "showPhotoGallerySlide", "path", "template", "type")

  private val nullableListOfMenuLinkAdapter: JsonAdapter<List<MenuLink>?> = moshi.adapter(
      Types.newParameterizedType(List::class.java, MenuLink::class.java), emptySet(),
      "headerMenu")

  /**
   * Every nullable Boolean property shares this one adapter. The property name passed here is just
   * the first one that uses it.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "showAuthor")

  private val nullableVideoSettingAdapter: JsonAdapter<VideoSetting?> =
      moshi.adapter(VideoSetting::class.java, emptySet(), "videoSetting")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "postTitleStyle")

  /**
   * This is the non-null counterpart, used only for mobileOnly and desktopOnly. When reading, a
   * JSON null for either of them is rejected instead of stored.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "mobileOnly")

  private val nullableRowAdapter: JsonAdapter<Row?> = moshi.adapter(Row::class.java,
      emptySet(), "row")

  private val nullableStyleAdapter: JsonAdapter<Style?> = moshi.adapter(Style::class.java,
      emptySet(), "style")

  private val nullableAdSettingAdapter: JsonAdapter<AdSetting?> =
      moshi.adapter(AdSetting::class.java, emptySet(), "adSetting")

  private val nullableListOfTextSettingAdapter: JsonAdapter<List<TextSetting>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TextSetting::class.java), emptySet(),
      "textSettings")

  @Volatile
  private var constructorRef: Constructor<Meta>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Meta)"

  override fun fromJson(reader: JsonReader): Meta {
    // These start as false only so the locals are initialized. If the name is absent, its mask bit
    // stays set and the defaults constructor substitutes Meta's own default for this false.
    var mobileOnly: Boolean = false
    var desktopOnly: Boolean = false
    reader.beginObject()

    // A cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    // mask1 uses only bit 0, for "type", the 33rd property, which does not fit in mask0. Example:
    // a body holding only showAuthor leaves mask0 = -1 and (1 shl 1).inv() = -3 (all ones except
    // bit 1), and mask1 stays -1.
    var mask1 = -1
    var headerMenu: List<MenuLink>? = null
    var showAuthor: Boolean? = null
    var showCarousel: Boolean? = null
    var showCarouselBtn: Boolean? = null
    var showHeader: Boolean? = null
    var showLabel: Boolean? = null
    var showReadMore: Boolean? = null
    var showPostThumbnail: Boolean? = null
    var showThreeLayout: Boolean? = null
    var videoSetting: VideoSetting? = null
    var postTitleStyle: String? = null
    var row: Row? = null
    var style: Style? = null
    var imagePositionDesktop: String? = null
    var imagePositionMobile: String? = null
    var postsLink: String? = null
    var adSetting: AdSetting? = null
    var showExcerpt: Boolean? = null
    var hideBlockTitleForTablet: Boolean? = null
    var showRelatedPostsThumbnail: Boolean? = null
    var hasDivider: Boolean? = null
    var singleHeadline: Boolean? = null
    var sizeXL: Boolean? = null
    var link: String? = null
    var aspectRatio: String? = null
    var enableCarousel: Boolean? = null
    var textSettings: List<TextSetting>? = null
    var showPhotoGallerySlide: Boolean? = null
    var path: String? = null
    var template: String? = null
    var type: String? = null

    // Names may arrive in any order and may repeat. A repeated name overwrites the earlier value
    // and clears the same bit again, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is stored as null and still clears the bit. The constructor then
          // receives null rather than Meta's default for that property. Only a missing name makes
          // the default apply.
          headerMenu = nullableListOfMenuLinkAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          showAuthor = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          showCarousel = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          showCarouselBtn = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          showHeader = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          showLabel = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          showReadMore = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          showPostThumbnail = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          showThreeLayout = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          videoSetting = nullableVideoSettingAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          postTitleStyle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          // A null here throws the exception that Util.unexpectedNull builds for the property, so
          // a mobileOnly that is present must hold a JSON boolean. The same rule applies to
          // desktopOnly below.
          val mobileOnlyProp = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("mobileOnly", "mobileOnly",
              reader)
          mobileOnly = mobileOnlyProp
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          val desktopOnlyProp = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("desktopOnly", "desktopOnly",
              reader)
          desktopOnly = desktopOnlyProp
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          row = nullableRowAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          style = nullableStyleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          imagePositionDesktop = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          imagePositionMobile = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          postsLink = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          adSetting = nullableAdSettingAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 18).inv()
        }
        19 -> {
          showExcerpt = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        20 -> {
          hideBlockTitleForTablet = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        21 -> {
          showRelatedPostsThumbnail = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 21).inv()
        }
        22 -> {
          hasDivider = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 22).inv()
        }
        23 -> {
          singleHeadline = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 23).inv()
        }
        24 -> {
          sizeXL = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 24).inv()
        }
        25 -> {
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 25).inv()
        }
        26 -> {
          aspectRatio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 26).inv()
        }
        27 -> {
          enableCarousel = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 27).inv()
        }
        28 -> {
          textSettings = nullableListOfTextSettingAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 28).inv()
        }
        29 -> {
          showPhotoGallerySlide = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 29).inv()
        }
        30 -> {
          path = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 30).inv()
        }
        31 -> {
          template = nullableStringAdapter.fromJson(reader)
          // For bit 31, 1 shl 31 is Int.MIN_VALUE and its inverse is 0x7FFFFFFF, so this step
          // clears the sign bit. mask0 reaches 0 only once all 32 names from index 0 to 31 have
          // been seen.
          mask0 = mask0 and (1 shl 31).inv()
        }
        32 -> {
          type = nullableStringAdapter.fromJson(reader)
          // Assigning -2 is the same as clearing bit 0 of the starting value -1, matching the
          // pattern used for mask0.
          mask1 = -2
        }
      }
    }

    reader.endObject()
    // 0 and -2 are exactly the values left when each of the 33 names appeared at least once.
    // Skipped unknown names never touch either mask.
    if (mask0 == 0 && mask1 == -2) {
      // Every property was present, so the primary constructor can be used.
      return Meta(headerMenu, showAuthor, showCarousel, showCarouselBtn,
          showHeader, showLabel, showReadMore, showPostThumbnail, showThreeLayout,
          videoSetting, postTitleStyle, mobileOnly,
          desktopOnly, row, style,
          imagePositionDesktop, imagePositionMobile, postsLink, adSetting,
          showExcerpt, hideBlockTitleForTablet, showRelatedPostsThumbnail,
          hasDivider, singleHeadline, sizeXL, link, aspectRatio, enableCarousel,
          textSettings, showPhotoGallerySlide, path, template, type)
    }
    // Otherwise the synthetic defaults constructor fills in the absent properties.
    val localConstructor: Constructor<Meta> = this.constructorRef
        ?: Meta::class.java.getDeclaredConstructor(List::class.java,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            VideoSetting::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Row::class.java, Style::class.java, String::class.java,
            String::class.java, String::class.java, AdSetting::class.java,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            String::class.java, String::class.java, Boolean::class.javaObjectType,
            List::class.java, Boolean::class.javaObjectType, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The two masks fill the synthetic constructor's Int parameters. A set bit tells that
    // constructor to compute the parameter's default and ignore the value passed. The trailing
    // null fills the DefaultConstructorMarker slot. Example: with mask0 = -3 and mask1 = -1, only
    // showAuthor keeps the value read, and the false placeholder for mobileOnly is replaced by its
    // default. The getDeclaredConstructor parameter list above must match Meta's constructor in
    // order and in primitive versus boxed types, or the lookup throws NoSuchMethodException.
    return localConstructor.newInstance(headerMenu, showAuthor, showCarousel,
        showCarouselBtn, showHeader, showLabel, showReadMore, showPostThumbnail,
        showThreeLayout, videoSetting, postTitleStyle, mobileOnly, desktopOnly,
        row, style, imagePositionDesktop, imagePositionMobile, postsLink,
        adSetting, showExcerpt, hideBlockTitleForTablet,
        showRelatedPostsThumbnail, hasDivider, singleHeadline, sizeXL, link,
        aspectRatio, enableCarousel, textSettings, showPhotoGallerySlide, path,
        template, type, mask0, mask1, null)
  }

  /**
   * A null Meta is refused with a NullPointerException. Callers that must write null go through
   * nullSafe(), as the message says.
   */
  override fun toJson(writer: JsonWriter, value_: Meta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written unconditionally in the option table's order. Whether pairs with null
    // values appear in the output depends on the writer's serializeNulls setting. When nulls are
    // serialized, reading the output back with fromJson sees all 33 names and takes the primary
    // constructor path.
    writer.beginObject()
    writer.name("headerMenu")
    nullableListOfMenuLinkAdapter.toJson(writer, value_.headerMenu)
    writer.name("showAuthor")
    nullableBooleanAdapter.toJson(writer, value_.showAuthor)
    writer.name("showCarousel")
    nullableBooleanAdapter.toJson(writer, value_.showCarousel)
    writer.name("showCarouselBtn")
    nullableBooleanAdapter.toJson(writer, value_.showCarouselBtn)
    writer.name("showHeader")
    nullableBooleanAdapter.toJson(writer, value_.showHeader)
    writer.name("showLabel")
    nullableBooleanAdapter.toJson(writer, value_.showLabel)
    writer.name("showReadMore")
    nullableBooleanAdapter.toJson(writer, value_.showReadMore)
    writer.name("showPostThumbnail")
    nullableBooleanAdapter.toJson(writer, value_.showPostThumbnail)
    writer.name("showThreeLayout")
    nullableBooleanAdapter.toJson(writer, value_.showThreeLayout)
    writer.name("videoSetting")
    nullableVideoSettingAdapter.toJson(writer, value_.videoSetting)
    writer.name("postTitleStyle")
    nullableStringAdapter.toJson(writer, value_.postTitleStyle)
    writer.name("mobileOnly")
    // These two values are non-null Booleans, so they go through the non-null adapter, matching
    // the null rejection applied when reading.
    booleanAdapter.toJson(writer, value_.mobileOnly)
    writer.name("desktopOnly")
    booleanAdapter.toJson(writer, value_.desktopOnly)
    writer.name("row")
    nullableRowAdapter.toJson(writer, value_.row)
    writer.name("style")
    nullableStyleAdapter.toJson(writer, value_.style)
    writer.name("imagePositionDesktop")
    nullableStringAdapter.toJson(writer, value_.imagePositionDesktop)
    writer.name("imagePositionMobile")
    nullableStringAdapter.toJson(writer, value_.imagePositionMobile)
    writer.name("postsLink")
    nullableStringAdapter.toJson(writer, value_.postsLink)
    writer.name("adSetting")
    nullableAdSettingAdapter.toJson(writer, value_.adSetting)
    writer.name("showExcerpt")
    nullableBooleanAdapter.toJson(writer, value_.showExcerpt)
    writer.name("hideBlockTitleForTablet")
    nullableBooleanAdapter.toJson(writer, value_.hideBlockTitleForTablet)
    writer.name("showRelatedPostsThumbnail")
    nullableBooleanAdapter.toJson(writer, value_.showRelatedPostsThumbnail)
    writer.name("hasDivider")
    nullableBooleanAdapter.toJson(writer, value_.hasDivider)
    writer.name("singleHeadline")
    nullableBooleanAdapter.toJson(writer, value_.singleHeadline)
    writer.name("sizeXL")
    nullableBooleanAdapter.toJson(writer, value_.sizeXL)
    writer.name("link")
    nullableStringAdapter.toJson(writer, value_.link)
    writer.name("aspectRatio")
    nullableStringAdapter.toJson(writer, value_.aspectRatio)
    writer.name("enableCarousel")
    nullableBooleanAdapter.toJson(writer, value_.enableCarousel)
    writer.name("textSettings")
    nullableListOfTextSettingAdapter.toJson(writer, value_.textSettings)
    writer.name("showPhotoGallerySlide")
    nullableBooleanAdapter.toJson(writer, value_.showPhotoGallerySlide)
    writer.name("path")
    nullableStringAdapter.toJson(writer, value_.path)
    writer.name("template")
    nullableStringAdapter.toJson(writer, value_.template)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    // Closing the object completes one JSON object per call. The writer is left positioned after
    // it for whatever the caller writes next.
    writer.endObject()
  }
}
