/*
 * Holds one bookmarked post as exchanged with the server in JSON, and can turn itself into a
 * SimplePost. Every property carries @Expose, so each is included when Gson is set to handle only
 * exposed fields. equals and hashCode both cover all thirteen properties, timestamps included. Two
 * bookmarks for the same post therefore differ if any stored field, such as updatedAt, differs.
 */
package com.lorlevex.news.server.json

import com.lorlevex.news.server.json.top.SimplePost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookMarkItem(

    @Expose
    @SerializedName("id")
    val id: Long = 0,

    @Expose
    @SerializedName("user_id")
    val userId: Int? = null,

    @Expose
    @SerializedName("username")
    val username: String? = null,

    @Expose
    @SerializedName("site")
    val site: String? = null,

    @Expose
    @SerializedName("post_id")
    val postId: Long = 0L,

    @Expose
    @SerializedName("title")
    val title: String? = null,

    @Expose
    @SerializedName("link")
    val link: String? = null,

    @Expose
    @SerializedName("publish_date")
    val publishDate: Long = 0L,

    @Expose
    @SerializedName("updated_date")
    val updatedDate: Long = 0L,

    @Expose
    @SerializedName("summary")
    val summary: String? = null,

    @Expose
    @SerializedName("thumbnail")
    val thumbnail: String? = null,

    @Expose
    @SerializedName("created_at")
    val createdAt: Long = 0L,

    @Expose
    @SerializedName("updated_at")
    val updatedAt: Long = 0L,

) {

    /**
     * Null text fields become empty strings; for example, a bookmark with a null title yields a
     * SimplePost whose title is "". The final argument is always passed as true.
     */
    fun convertToSimplePost(): SimplePost {
        return SimplePost(
            postId,
            title ?: "",
            link ?: "",
            thumbnail ?: "",
            summary ?: "",
            true
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This also handles a null other: null?.javaClass is null, which never equals this class,
        // so the method returns false.
        if (javaClass != other?.javaClass) return false

        other as BookMarkItem

        if (id != other.id) return false
        if (userId != other.userId) return false
        if (username != other.username) return false
        if (site != other.site) return false
        if (postId != other.postId) return false
        if (title != other.title) return false
        if (link != other.link) return false
        if (publishDate != other.publishDate) return false
        if (updatedDate != other.updatedDate) return false
        if (summary != other.summary) return false
        if (thumbnail != other.thumbnail) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false

        return true
    }

    /**
     * Folds the fields in the same order equals checks them, as result = 31 * result + fieldHash,
     * with null counting as 0 and Int overflow wrapping silently. For example, id 1 then userId 5
     * gives 31 * 1 + 5 = 36.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (userId ?: 0)
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + (site?.hashCode() ?: 0)
        result = 31 * result + postId.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + publishDate.hashCode()
        result = 31 * result + updatedDate.hashCode()
        result = 31 * result + (summary?.hashCode() ?: 0)
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        return result
    }

}
