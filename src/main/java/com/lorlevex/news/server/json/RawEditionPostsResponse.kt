package com.lorlevex.news.server.json

import db.CursorUtil
import entity.Magazine
import entity.Post
import ij.a_2
import ij.c_2

class RawEditionPostsResponse {
    @c_2("edition_id")
    @a_2
    var editionId: Long = 0

    @c_2("edition_date")
    @a_2
    var editionDate: String? = null

    @c_2("edition_cat_id")
    @a_2
    var editionCatId: Int = 0

    @JvmField
    @c_2("link")
    @a_2
    var link: String? = null

    @JvmField
    @c_2("title")
    @a_2
    var title: String? = null

    @JvmField
    @c_2("publish_date")
    @a_2
    var publishDate: Long = 0

    @c_2("updated_date")
    @a_2
    var updatedDate: Long = 0

    @JvmField
    @c_2("thumbnail")
    @a_2
    var thumbnail: String? = null

    @c_2("thumbnail_small")
    @a_2
    var thumbnailSmall: String? = null

    /**
     * Defaults to an empty list, so an edition with no articles still has a list to iterate.
     */
    @JvmField
    @c_2("articles")
    @a_2
    val articles: List<RawArticle> = listOf<RawArticle>()

    /**
     * Keyed by editionId; publishDate goes through CursorUtil.convertTimestamp into token, and the
     * category id goes into attempts.
     */
    fun asMagazineEntity(): Magazine {
        Magazine(this.editionId).run {
            token = CursorUtil.convertTimestamp(publishDate)
            attempts = editionCatId
            return this@run
        }
    }

    /**
     * Keyed by editionId; editionDate, editionCatId and articles are not carried over.
     */
    fun asPostEntity(): Post{
        with(Post(this.editionId)){
            // Qualified because inside with() a bare name resolves to the Post's own field, which
            // would assign it to itself.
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
        @c_2("id")
        @a_2
        var id: Long = 0

        @c_2("link")
        @a_2
        var link: String? = null

        @JvmField
        @c_2("title")
        @a_2
        var title: String? = null

        @c_2("publish_date")
        @a_2
        var publishDate: Long = 0

        @c_2("updated_date")
        @a_2
        var updatedDate: Long = 0

        @JvmField
        @c_2("thumbnail_small")
        @a_2
        var thumbnailSmall: String? = null

        @c_2("thumbnail")
        @a_2
        var thumbnail: String? = null

        /**
         * Defaults to an empty list but the type admits null, so readers must check.
         */
        @JvmField
        @c_2("author")
        @a_2
        val authorList: List<RawAuthor>? = listOf<RawAuthor>()

    }
}
