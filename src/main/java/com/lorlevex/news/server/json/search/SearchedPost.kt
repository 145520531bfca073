/*
 * Holds one post from a search response as Gson maps it, each property read from the JSON key
 * named in its @SerializedName; the extension functions in SearchedPostKt convert it into
 * SimplePost or Post2. Because every constructor parameter has a default, Kotlin emits a
 * no-argument constructor, so Gson starts from these defaults and keys absent from the JSON keep
 * them.
 */
package com.lorlevex.news.server.json.search

import com.lorlevex.news.server.json.RawAuthor
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchedPost(
    @SerializedName("id")
    @Expose
    val id: Long = 0,
    @SerializedName("link")
    @Expose
    val link: String?= null,
    @SerializedName("title")
    @Expose
    val title: String?= null,
    @SerializedName("desc")
    @Expose
    val desc: String?= null,
    @SerializedName("publish_date")
    @Expose
    val publishDate: Long = 0,
    @SerializedName("updated_date")
    @Expose
    val updatedDate: Long = 0,
    @SerializedName("author")
    @Expose
    val authorList: List<RawAuthor>?= null,
    @SerializedName("thumbnail")
    @Expose
    val thumbnail: String?= null,
    @SerializedName("thumbnail_small")
    @Expose
    val thumbnailSmall: String?= null,
    @SerializedName("featured_video_url")
    @Expose
    val featuredVideoUrl: String?= null,
    @SerializedName("featured_video_duration")
    @Expose
    val featuredVideoDuration: String?= null,
    @SerializedName("primary_cat_id")
    @Expose
    val primaryCatId: String?= null,
    @SerializedName("app_top_id")
    @Expose
    val appTopId: Int = 0,
    @SerializedName("enable_comment")
    @Expose
    val enableComment: Boolean = false,
    @SerializedName("top_cat_name")
    @Expose
    val topCatName: String?= null,
    @SerializedName("top_cat_image")
    @Expose
    val topCatImage: String?= null,
    @SerializedName("primary_cat_name")
    @Expose
    val primaryCatName: String?= null,
    @SerializedName("primary_cat_link")
    @Expose
    val primaryCatLink: String?= null
) {
    // computed on each access from the top category id
    val isDortaDexPost: Boolean
        get() = appTopId == 144181
}
