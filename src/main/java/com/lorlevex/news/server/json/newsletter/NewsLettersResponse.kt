/*
 * Gson model of a newsletter list response: a "data" object holding a "newsletters" array of Item
 * entries, each with display, URL, frequency and subscription fields. Every field carries @Expose,
 * so it is still read and written when Gson is set to handle only exposed fields. Item is not a
 * data class, so it defines its own equality and hashing over all ten fields.
 */
package com.lorlevex.news.server.json.newsletter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewsLettersResponse(
    @Expose @SerializedName("data") val data: Data = Data()
) {
    class Data(
        @Expose @SerializedName("newsletters") val newsletters: List<Item> = listOf()
    )

    class Item(
        @Expose @SerializedName("displayOrder") val displayOrder: Int? = 0,
        @Expose @SerializedName("listId") val listId: String = "",
        @Expose @SerializedName("name") val name: String = "",
        @Expose @SerializedName("logoUrl") val logoUrl: String = "",
        @Expose @SerializedName("iconUrl") val iconUrl: String = "",
        @Expose @SerializedName("previewUrl") val previewUrl: String = "",
        @Expose @SerializedName("frequency") val frequency: String = "",
        @Expose @SerializedName("checkFrequency") val checkFrequency: Boolean = false,
        @Expose @SerializedName("description") val description: String = "",
        @Expose @SerializedName("isSubscriberOnly") val isSubscriberOnly: Boolean = false
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Compares runtime classes, so an instance of any other class never equals an Item,
            // even if its fields match.
            if (javaClass != other?.javaClass) return false
            other as Item
            if (displayOrder != other.displayOrder) return false
            if (listId != other.listId) return false
            if (name != other.name) return false
            if (logoUrl != other.logoUrl) return false
            if (iconUrl != other.iconUrl) return false
            if (previewUrl != other.previewUrl) return false
            if (frequency != other.frequency) return false
            if (checkFrequency != other.checkFrequency) return false
            if (description != other.description) return false
            return isSubscriberOnly == other.isSubscriberOnly
        }

        override fun hashCode(): Int {
            // A null displayOrder hashes as 0, the same as a displayOrder of 0, so equal items
            // still get equal hashes; for example, displayOrder 3 starts the chain at 3, and each
            // later field multiplies the running value by 31 before adding its own hash.
            var result = displayOrder ?: 0
            result = 31 * result + listId.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + logoUrl.hashCode()
            result = 31 * result + iconUrl.hashCode()
            result = 31 * result + previewUrl.hashCode()
            result = 31 * result + frequency.hashCode()
            result = 31 * result + checkFrequency.hashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + isSubscriberOnly.hashCode()
            return result
        }
    }
}
