/*
 * Maps one edition reply from JSON, including its nested articles and their authors. It turns the
 * edition-level fields into either a Session2 or a Post2. Both entities are keyed by editionId.
 * editionDate and the articles list are not read by either conversion.
 */
package com.lorlevex.news.server.json

import db.CursorUtil
import app.model.Session2
import app.model.Post2
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RawEditionPostsResponse {
    @SerializedName("edition_id")
    @Expose
    var editionId: Long = 0

    @SerializedName("edition_date")
    @Expose
    var editionDate: String? = null

    @SerializedName("edition_cat_id")
    @Expose
    var editionCatId: Int = 0

    @JvmField
    @SerializedName("link")
    @Expose
    var link: String? = null

    @JvmField
    @SerializedName("title")
    @Expose
    var title: String? = null

    @JvmField
    @SerializedName("publish_date")
    @Expose
    var publishDate: Long = 0

    @SerializedName("updated_date")
    @Expose
    var updatedDate: Long = 0

    @JvmField
    @SerializedName("thumbnail")
    @Expose
    var thumbnail: String? = null

    @SerializedName("thumbnail_small")
    @Expose
    var thumbnailSmall: String? = null

    @JvmField
    @SerializedName("articles")
    @Expose
    val articles: List<RawArticle> = listOf<RawArticle>()

    /**
     * The Session2 stores the category id in attempts and the result of
     * CursorUtil.convertTimestamp applied to publishDate in token.
     */
    fun asMagazineEntity(): Session2 {
        Session2(this.editionId).run {
            token = CursorUtil.convertTimestamp(publishDate)
            attempts = editionCatId
            return this@run
        }
    }

    /**
     * Fields move to differently named slots: link goes to title, title to subtitle, thumbnail to
     * url and thumbnailSmall to imageUrl. The qualified this is needed because Post2 has its own
     * title.
     */
    fun asPostEntity(): Post2{
        with(Post2(this.editionId)){
            title = this@RawEditionPostsResponse.link
            subtitle = this@RawEditionPostsResponse.title
            publishTime = this@RawEditionPostsResponse.publishDate
            updateTime = this@RawEditionPostsResponse.updatedDate
            url = this@RawEditionPostsResponse.thumbnail
            imageUrl = this@RawEditionPostsResponse.thumbnailSmall
            return this
        }
    }

    /**
     * 杂志中的文章实体
     */
    class RawArticle{
        @JvmField
        @SerializedName("id")
        @Expose
        var id: Long = 0

        @SerializedName("link")
        @Expose
        var link: String? = null

        @JvmField
        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("publish_date")
        @Expose
        var publishDate: Long = 0

        @SerializedName("updated_date")
        @Expose
        var updatedDate: Long = 0

        @JvmField
        @SerializedName("thumbnail_small")
        @Expose
        var thumbnailSmall: String? = null

        @SerializedName("thumbnail")
        @Expose
        var thumbnail: String? = null

        /**
         * This is nullable, so an explicit null in the JSON can reach callers, who must check for
         * it.
         */
        @JvmField
        @SerializedName("author")
        @Expose
        val authorList: List<RawAuthor>? = listOf<RawAuthor>()

    }
}
