/*
 * Models the ad-settings JSON that Gson reads into a root with id, timestamp and meta, where meta
 * holds separate free-user and paid-user settings for home, category and article screens. @Keep
 * keeps these classes and their names through code shrinking, and @SerializedName ties each
 * property to its JSON key. @Expose matters only if the Gson instance excludes fields without it.
 * Article adds helpers that pick a body ad by position and fill in a default interval and start.
 */
package com.lorlevex.news.features.ads

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

@Keep
data class GetAdsSettingsResponse(
    @Expose @SerializedName("id") val id: String? = null,
    @Expose @SerializedName("meta") val meta: Meta? = null,
    @Expose @SerializedName("ts") val ts: Long? = null
) {
    /**
     * Either user group may be absent, so callers must null-check before choosing the group.
     */
    @Keep
    data class Meta(
        @Expose @SerializedName("freeUser") val freeUser: FreeUser?,
        @Expose @SerializedName("paidUser") val paidUser: PaidUser?
    )

    /**
     * Has the same fields as PaidUser, so both groups are read the same way.
     */
    @Keep
    data class FreeUser(
        @Expose @SerializedName("article") val article: Article?,
        @Expose @SerializedName("category") val category: Category?,
        @Expose @SerializedName("home") val home: Home?,
        @Expose @SerializedName("noAds") val noAds: Boolean?,
        @Expose @SerializedName("provider") val provider: String?
    )

    @Keep
    data class PaidUser(
        @Expose @SerializedName("article") val article: Article?,
        @Expose @SerializedName("category") val category: Category?,
        @Expose @SerializedName("home") val home: Home?,
        @Expose @SerializedName("noAds") val noAds: Boolean?,
        @Expose @SerializedName("provider") val provider: String?
    )

    /**
     * The JSON key "adsUnids" is exposed as adIds here.
     */
    @Keep
    data class Home(
        @Expose @SerializedName("adsUnids") val adIds: List<AdId>?,
        @Expose @SerializedName("interval") val interval: Int?,
        @Expose @SerializedName("noAds") val noAds: Boolean?,
        @Expose @SerializedName("repeat") val repeat: Boolean?,
        @Expose @SerializedName("start") val start: Int?
    )

    /**
     * Unlike Home, there is no noAds flag at this level.
     */
    @Keep
    data class Category(
        @Expose @SerializedName("adsUnids") val adIds: List<AdId>?,
        @Expose @SerializedName("interval") val interval: Int?,
        @Expose @SerializedName("repeat") val repeat: Boolean?,
        @Expose @SerializedName("start") val start: Int?
    )

    /**
     * The ad IDs in the body can rotate, see [getRotatingBodyAdId].
     *
     * The recommended values are optional.
     */
    @Keep
    data class Article(
        @Expose @SerializedName("body") val body: List<AdId>?,

        /**
         * Ad interval; [adInterval] falls back to 6.
         */
        @Expose @SerializedName("interval") val interval: Int?,
        @Expose @SerializedName("recommended_for_article") @JvmField val recommendedForArticle: Recommended?,
        @Expose @SerializedName("recommended_for_video") @JvmField val recommendedForVideo: Recommended?,

        @Expose @SerializedName("recommended_article_ads") val recommendedArticleAd: Recommended?,
        @Expose @SerializedName("recommended_video_ads") val recommendedVideoAd: Recommended?,

        @Expose @SerializedName("repeat") val repeat: Boolean?,

        /**
         * Start ad position. Default is 6.
         */
        @Expose @SerializedName("start") val start: Int?,

        @Expose @SerializedName("video") val video: Video?
    ) {

        // @JvmField lets Java callers read these values as plain fields instead of through
        // getters.
        @Keep
        data class Recommended(
            @Expose @SerializedName("adsUnids") @JvmField val adsUnids: List<AdId>?,
            @Expose @SerializedName("interval") @JvmField val interval: Int?,
            @Expose @SerializedName("repeat") @JvmField val repeat: Boolean?,
            @Expose @SerializedName("start") @JvmField val start: Int?
        )

        // Declared non-null in Kotlin, yet Gson fills fields by reflection, so a missing key can
        // still leave one null.
        @Keep
        data class Video(
            @Expose @SerializedName("adsUnid") val adsUnit: String,
            @Expose @SerializedName("ratio") val ratio: Int,
            @Expose @SerializedName("format") val format: String
        )

        // Wraps the index onto the list with modulo: with three body ads, index 7 gives 7 % 3 = 1,
        // the second ad. A null body gives null. An empty list makes the modulo throw, and a
        // negative index gives a negative position.
        fun getRotatingBodyAdId(index: Int): AdId? = body?.let {
            val i = index % it.size
            it[i]
        }

        // For example, a missing interval yields 6, while an interval of 0 is returned as 0.
        val adInterval: Int
            get() = if (interval != null) interval else 6

        // Only null falls back to 6; any value sent, even zero or negative, is returned unchanged.
        val adStart: Int
            get() = if (start != null) start else 6
    }

    /**
     * Pairs an ad unit with its format string.
     */
    @Keep
    data class AdId(
        @Expose @SerializedName("adsUnid") val adsUnit: String,
        @Expose @SerializedName("format") val format: String
    ) {
        /**
         * The match is exact and case-sensitive, so "Native" returns false.
         */
        fun isGoogleNativeAd(): Boolean = format == "native"
    }
}
