package com.lorlevex.news.server.json.search

import com.lorlevex.news.server.json.RawAuthor
import ij.a_2
import ij.c_2

/**
 * Every property has a default, so a key missing from the JSON leaves 0, false or null instead of
 * failing. The flag below is declared in the body, so it is left out of equals, hashCode and
 * toString, and copy recomputes it from appTopId.
 */
data class SearchedPost(
    @c_2("id")
    @a_2
    val id: Long = 0,
    @c_2("link")
    @a_2
    val link: String?= null,
    @c_2("title")
    @a_2
    val title: String?= null,
    @c_2("desc")
    @a_2
    val desc: String?= null,
    @c_2("publish_date")
    @a_2
    val publishDate: Long = 0,
    @c_2("updated_date")
    @a_2
    val updatedDate: Long = 0,
    @c_2("author")
    @a_2
    val authorList: List<RawAuthor>?= null,
    @c_2("thumbnail")
    @a_2
    val thumbnail: String?= null,
    @c_2("thumbnail_small")
    @a_2
    val thumbnailSmall: String?= null,
    @c_2("featured_video_url")
    @a_2
    val featuredVideoUrl: String?= null,
    @c_2("featured_video_duration")
    @a_2
    val featuredVideoDuration: String?= null,
    @c_2("primary_cat_id")
    @a_2
    val primaryCatId: String?= null,
    @c_2("app_top_id")
    @a_2
    val appTopId: Int = 0,
    @c_2("enable_comment")
    @a_2
    val enableComment: Boolean = false,
    @c_2("top_cat_name")
    @a_2
    val topCatName: String?= null,
    @c_2("top_cat_image")
    @a_2
    val topCatImage: String?= null,
    @c_2("primary_cat_name")
    @a_2
    val primaryCatName: String?= null,
    @c_2("primary_cat_link")
    @a_2
    val primaryCatLink: String?= null
) {
    // computed once at construction from the top category id
    val isDortaDexPost: Boolean = appTopId == 144181
}
