/*
 * Moshi-mapped profile data for an author: name, contact, organization and social-link fields, all
 * held as strings.
 */
package com.lorlevex.news.server.json.author

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthorMeta(
    @Json(name = "avatar_url")
    val avatarUrl: String = "",
    val email: String = "",
    val facebook: String = "",
    @Json(name = "first_name")
    val firstName: String = "",
    val gender: String = "",
    @Json(name = "last_name")
    val lastName: String = "",
    val organization: String = "",
    @Json(name = "parler_ID")
    val parlerID: String = "",
    @Json(name = "photo_url")
    val photoUrl: String = "",
    @Json(name = "show_parler")
    val showParler: String = "",
    @Json(name = "show_twitter")
    val showTwitter: String = "",
    @Json(name = "social_img")
    val socialImg: String = "",
    val title: String = "",
    @Json(name = "truth_social")
    val truthSocial: String = "",
    @Json(name = "twitter_ID")
    val twitterID: String = "",
    val website: String = ""
)
