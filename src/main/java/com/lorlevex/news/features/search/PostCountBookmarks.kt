/*
 * Holds one post's like, share, read and comment counts plus the user's own flags; absent JSON
 * keys except postId fall back to defaults.
 */
package com.lorlevex.news.features.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCountBookmarks(
    val postId: Long,
    val likeCount: Int = 0,
    val shareCount: Int = 0,
    val readCount: Int = 0,
    val myLike: Int = 0,
    val myShare: Int = 0,
    val myRead: Int = 0,
    val commentCount: Int = 0,
    val isBookmarked: Boolean = false
)
