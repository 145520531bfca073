/*
 * Holds one author record read from JSON by Gson and turns it into a Metadata2 through
 * convertToAuthor. Two values are computed from the stored fields rather than read: slug, taken
 * from the path of pageLink, and displayName, which falls back to the first and last names. The
 * class has no shared state and no required call order. Equality and hashing both use the same
 * twelve JSON fields.
 */
package com.lorlevex.news.server.json

import android.net.Uri
import androidx.annotation.Keep
import app.model.Metadata2
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class RawAuthor {
    /**
     * Every property has a default, so Kotlin gives the class a no-arg constructor; a key missing
     * from the JSON leaves its field at 0 or "".
     */
    @JvmField @SerializedName("id") @Expose var id: Long = 0
    @JvmField @SerializedName("name") @Expose val name: String = ""
    @SerializedName("bio") @Expose val bio: String = ""
    @JvmField @SerializedName("first_name") @Expose val firstName: String = ""
    @JvmField @SerializedName("last_name") @Expose val lastName: String = ""
    @SerializedName("title") @Expose val title: String = ""
    @SerializedName("email") @Expose val email: String = ""
    @JvmField @SerializedName("organization") @Expose val organization: String = ""
    @SerializedName("website") @Expose val website: String = ""
    @JvmField @SerializedName("avatar_url") @Expose val avatarUrl: String = ""
    @JvmField @SerializedName("photo_url") @Expose val photoUrl: String = ""
    @JvmField @SerializedName("page_link") @Expose val pageLink: String = ""

    /**
     * Path of pageLink less its author, reporter or expert prefix (as app.util3.AppUtils'
     * stripAuthorPrefix does); a link with no path gives an empty string.
     */
    val slug: String
        get() {
            // A link with no parseable path gives null here, so the result falls back to "".
            val path = Uri.parse(pageLink).path ?: ""
            // The prefixes are tried in list order and the first match wins. A path of
            // /author-jane matches only "/author-" and gives jane. A path with no listed prefix is
            // returned whole, leading slash included.
            val prefix = listOf("/author/", "/reporter/", "/expert/", "/author-").firstOrNull { path.startsWith(it) }
            return if (prefix == null) path else path.substring(prefix.length)
        }

    val displayName: String
        get() {
            // With an empty name the result is first and last name joined by a space, so if both
            // are also empty it is a single space.
            if (name.isEmpty()) {
                return "$firstName $lastName"
            }
            return name;
        }

    /**
     * The author's fields are copied into Metadata2 slots with different names, for example id
     * goes to version and pageLink to contentType. The slug, canonicalUrl, shareUrl and keywords
     * slots are cleared.
     */
    fun convertToAuthor(): Metadata2 {
        with(Metadata2()) {
            version = id
            category = firstName
            language = lastName
            headline = name
            region = title
            subtitle = bio
            publisher = email
            edition = organization
            sectionName = website
            slug = ""
            canonicalUrl = ""
            shareUrl = ""
            keywords = ""
            tagline = avatarUrl
            copyright = photoUrl
            contentType = pageLink
            // This must be qualified because a bare slug inside with refers to Metadata2's own
            // field, which was just set to "".
            sourceId = this@RawAuthor.slug
            return this
        }
    }

    /**
     * The derived slug and displayName are left out because they come only from fields that are
     * already compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RawAuthor) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (bio != other.bio) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (title != other.title) return false
        if (email != other.email) return false
        if (organization != other.organization) return false
        if (website != other.website) return false
        if (avatarUrl != other.avatarUrl) return false
        if (photoUrl != other.photoUrl) return false
        if (pageLink != other.pageLink) return false

        return true
    }

    /**
     * This combines the same fields as equals, in the same order, with a multiplier of 31, so
     * objects that are equal give equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + bio.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + organization.hashCode()
        result = 31 * result + website.hashCode()
        result = 31 * result + avatarUrl.hashCode()
        result = 31 * result + photoUrl.hashCode()
        result = 31 * result + pageLink.hashCode()
        return result
    }
}
