package com.lorlevex.news.server.json

import android.net.Uri
import androidx.annotation.Keep
import entity.Author
import ij.a_2
import ij.c_2
import app.util3.AppUtils

@Keep
class RawAuthor {
    @JvmField @c_2("id") @a_2 var id: Long = 0
    @JvmField @c_2("name") @a_2 val name: String = ""
    @c_2("bio") @a_2 val bio: String = ""
    @JvmField @c_2("first_name") @a_2 val firstName: String = ""
    @JvmField @c_2("last_name") @a_2 val lastName: String = ""
    @c_2("title") @a_2 val title: String = ""
    @c_2("email") @a_2 val email: String = ""
    @JvmField @c_2("organization") @a_2 val organization: String = ""
    @c_2("website") @a_2 val website: String = ""
    @JvmField @c_2("avatar_url") @a_2 val avatarUrl: String = ""
    @JvmField @c_2("photo_url") @a_2 val photoUrl: String = ""
    @JvmField @c_2("page_link") @a_2 val pageLink: String = ""

    /**
     * Path of pageLink run through AppUtils.stripAuthorPrefix; a link with no path gives null,
     * which becomes an empty string.
     */
    val slug: String
        get() {
            val path = Uri.parse(pageLink).path
            return AppUtils.stripAuthorPrefix(path ?: "")
        }

    /**
     * Falls back to first and last name joined by a space only when name is empty, e.g. "Ann" and
     * "Lee" give "Ann Lee"; with no last name the result keeps a trailing space.
     */
    val displayName: String
        get() {
            if (name.isEmpty()) {
                return "$firstName $lastName"
            }
            return name;
        }

    /**
     * Builds a new Author from these fields; slug, canonicalUrl, shareUrl and keywords are always
     * left empty.
     */
    fun convertToAuthor(): Author {
        with(Author()) {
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
            // Qualified because inside with() a bare slug means the Author's own slug, cleared
            // just above.
            sourceId = this@RawAuthor.slug
            return this
        }
    }

    /**
     * Compares the same fields hashCode mixes; keep the two lists in step when a field is added.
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
     * Derived slug and displayName are left out, as they follow from the fields hashed here.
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
