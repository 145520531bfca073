/*
 * Gson model of a newsletter search response: "data" wraps a "lists" array of items, each
 * identified by "cid" and carrying an integer frequency and status.
 */
package com.lorlevex.news.server.json.newsletter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewsLettersSearchResponse(
    @Expose @SerializedName("data") val data: Data = Data()
) {
    class Data(
        @Expose @SerializedName("lists") val lists: List<Data.NewsLettersListItem> = listOf()
    ) {
        /**
         * Equality rests only on the contents of lists, which lets the outer data class compare
         * two responses by their items.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Data
            return lists == other.lists
        }

        override fun hashCode(): Int {
            return lists.hashCode()
        }

        data class NewsLettersListItem(
            @Expose @SerializedName("cid") val cid: String,
            @Expose @SerializedName("frequency") val frequency: Int,
            @Expose @SerializedName("name") val name: String,
            @Expose @SerializedName("status") val status: Int
        )
    }
}
