/*
 * Gson model of a bookmark list reply: a status string, BookMarkItem entries read from the "data"
 * key, and a total count that stays 0 when the key is missing.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetBookMarkPostListResponse {
    @Expose
    @field:SerializedName("status")
    val status: String? = null


    @Expose
    @field:SerializedName("data")
    val bookMarkItems: List<BookMarkItem>? = null

    @Expose
    @field:SerializedName("total")
    val total = 0


    /**
     * Only an object of exactly this class can match, so subclasses are never equal. Once that
     * check passes the argument is non-null, so the cast and !! cannot fail.
     */
    override fun equals(`object`: Any?): Boolean {
        if (this === `object`) return true
        if (`object`?.javaClass != GetBookMarkPostListResponse::class.java) return false
        val that = `object` as GetBookMarkPostListResponse?
        return (status == that!!.status
                    && bookMarkItems == that.bookMarkItems
                    && total == that.total)
    }

    /**
     * Folds the same three fields that equals compares with the usual multiplier 31, using 0 for a
     * null status or list, so equal responses hash alike.
     */
    override fun hashCode(): Int {
        var result = status?.hashCode() ?: 0
        result = 31 * result + (bookMarkItems?.hashCode() ?: 0)
        result = 31 * result + total
        return result
    }


}
