package com.lorlevex.news.server.json.author

import il.i_2
import il.l

/**
 * Every property defaults to an empty string, so an instance can be built from any subset of
 * arguments. showParler and showTwitter hold text, not booleans.
 */
@l(generateAdapter = true)
data class AuthorMeta(
    @i_2(name = "avatar_url")
    val avatarUrl: String = "",
    val email: String = "",
    val facebook: String = "",
    @i_2(name = "first_name")
    val firstName: String = "",
    val gender: String = "",
    @i_2(name = "last_name")
    val lastName: String = "",
    val organization: String = "",
    @i_2(name = "parler_ID")
    val parlerID: String = "",
    @i_2(name = "photo_url")
    val photoUrl: String = "",
    @i_2(name = "show_parler")
    val showParler: String = "",
    @i_2(name = "show_twitter")
    val showTwitter: String = "",
    @i_2(name = "social_img")
    val socialImg: String = "",
    val title: String = "",
    @i_2(name = "truth_social")
    val truthSocial: String = "",
    @i_2(name = "twitter_ID")
    val twitterID: String = "",
    val website: String = ""
)
