/*
 * Gson maps an onboarding settings JSON response onto these nested data classes, one class per
 * JSON object, with @SerializedName tying each property to its key. Every property is nullable
 * because Gson leaves absent keys as null. The top level carries an id, a timestamp and a Meta
 * holding one section per onboarding step.
 */
package com.lorlevex.news.server.json

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Keep
data class OnboardSettingResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("meta")
    val meta: Meta?,
    @SerializedName("ts")
    val ts: Long?
) {
    /**
     * The A/B test id and ratio are passed through as raw values, and nothing here interprets
     * them.
     */
    @Keep
    data class Meta(
        @SerializedName("notification")
        val notification: Notification?,
        @SerializedName("registration")
        val registration: Registration?,
        @SerializedName("subs")
        val subs: Subs?,
        @SerializedName("subsRegABTestID")
        val subsRegABTestID: String?,
        @SerializedName("subsRegABTestRatio")
        val subsRegABTestRatio: Int?,
        @SerializedName("welcome")
        val welcome: Welcome?
    ) {
        /**
         * None of the ratio fields in these sections is range-checked here.
         */
        @Keep
        data class Notification(
            @SerializedName("enablePopup")
            val enablePopup: Boolean?,
            @SerializedName("ratio")
            val ratio: Int?,
            @SerializedName("subTitle")
            val subTitle: String?,
            @SerializedName("title")
            val title: String?
        )

        @Keep
        data class Registration(
            @SerializedName("ratio")
            val ratio: Int?,
            @SerializedName("skipText")
            val skipText: String?,
            @SerializedName("subTitle")
            val subTitle: String?,
            @SerializedName("title")
            val title: String?
        )

        /**
         * Both lists have nullable elements, so a JSON null inside iOSProducts or images stays a
         * null entry and callers must filter it.
         */
        @Keep
        data class Subs(
            @SerializedName("cancelText")
            val cancelText: String?,
            @SerializedName("iOSOfferCategoryId")
            val iOSOfferCategoryId: String?,
            @SerializedName("iOSProducts")
            val iOSProducts: List<IOSProduct?>?,
            @SerializedName("images")
            val images: List<Image?>?,
            @SerializedName("ratio")
            val ratio: Int?
        ) {
            @Keep
            data class IOSProduct(
                @SerializedName("badge")
                val badge: String?,
                @SerializedName("bgColor")
                val bgColor: String?,
                @SerializedName("offerTrackId")
                val offerTrackId: String?,
                @SerializedName("productId")
                val productId: String?,
                @SerializedName("style")
                val style: String?
            )

            @Keep
            data class Image(
                @SerializedName("url")
                val url: String?
            )
        }

        /**
         * Unlike the Subs lists, posts declares non-null elements.
         */
        @Keep
        data class Welcome(
            @SerializedName("order")
            val order: Int?,
            @SerializedName("posts")
            val posts: List<Post>?
        ) {
            @Keep
            @Parcelize
            data class Post(
                @SerializedName("author")
                val author: String?,
                @SerializedName("imageUrl")
                val imageUrl: String?,
                @SerializedName("title")
                val title: String?,
                @SerializedName("type")
                val type: String?
            ) : Parcelable
        }
    }
}
