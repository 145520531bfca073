package com.lorlevex.news.server.json

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import serialization.JsonField

@Keep
data class OnboardSettingResponse(
    @JsonField("id")
    val id: String?,
    @JsonField("meta")
    val meta: Meta?,
    @JsonField("ts")
    val ts: Long?
) {
    @Keep
    data class Meta(
        @JsonField("notification")
        val notification: Notification?,
        @JsonField("registration")
        val registration: Registration?,
        @JsonField("subs")
        val subs: Subs?,
        @JsonField("subsRegABTestID")
        val subsRegABTestID: String?,
        @JsonField("subsRegABTestRatio")
        val subsRegABTestRatio: Int?,
        @JsonField("welcome")
        val welcome: Welcome?
    ) {
        @Keep
        data class Notification(
            @JsonField("enablePopup")
            val enablePopup: Boolean?,
            @JsonField("ratio")
            val ratio: Int?,
            @JsonField("subTitle")
            val subTitle: String?,
            @JsonField("title")
            val title: String?
        )

        @Keep
        data class Registration(
            @JsonField("ratio")
            val ratio: Int?,
            @JsonField("skipText")
            val skipText: String?,
            @JsonField("subTitle")
            val subTitle: String?,
            @JsonField("title")
            val title: String?
        )

        /**
         * Both the iOSProducts and images lists, and each entry in them, may be null.
         */
        @Keep
        data class Subs(
            @JsonField("cancelText")
            val cancelText: String?,
            @JsonField("iOSOfferCategoryId")
            val iOSOfferCategoryId: String?,
            @JsonField("iOSProducts")
            val iOSProducts: List<IOSProduct?>?,
            @JsonField("images")
            val images: List<Image?>?,
            @JsonField("ratio")
            val ratio: Int?
        ) {
            @Keep
            data class IOSProduct(
                @JsonField("badge")
                val badge: String?,
                @JsonField("bgColor")
                val bgColor: String?,
                @JsonField("offerTrackId")
                val offerTrackId: String?,
                @JsonField("productId")
                val productId: String?,
                @JsonField("style")
                val style: String?
            )

            @Keep
            data class Image(
                @JsonField("url")
                val url: String?
            )
        }

        /**
         * Unlike the Subs lists, posts is typed with non-null entries; only the list itself may be
         * null.
         */
        @Keep
        data class Welcome(
            @JsonField("order")
            val order: Int?,
            @JsonField("posts")
            val posts: List<Post>?
        ) {
            /**
             * Only Post is Parcelable, so the welcome posts can go through a Bundle or Intent on
             * their own, while Welcome and the outer classes cannot. Any property added here must
             * also be a parcelable type.
             */
            @Keep
            @Parcelize
            data class Post(
                @JsonField("author")
                val author: String?,
                @JsonField("imageUrl")
                val imageUrl: String?,
                @JsonField("title")
                val title: String?,
                @JsonField("type")
                val type: String?
            ) : Parcelable
        }
    }
}
