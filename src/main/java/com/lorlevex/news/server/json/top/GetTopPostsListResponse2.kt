/*
 * Converts raw top-posts response objects into app models: a section's color string into a
 * BackgroundStyle, and a raw post into a SimplePost, an author-name string or a Post2 entity.
 * convertToSimplePost uses authorsName for its author text and turns null text fields into empty
 * strings.
 */
package com.lorlevex.news.server.json.top

import app.model.Post2
import app.model.PostCount
import com.lorlevex.news.server.json.RawAuthor

// bgColor holds the light and the dark color separated by ';'
fun GetTopPostsListResponse.Section.convertToBackgroundStyle(): BackgroundStyle {
    val bgColors = bgColor?.split(";")
    return BackgroundStyle(
        bgColors?.get(0) ?: "#00000000",
        bgColors?.getOrNull(1) ?: "#00000000"
    )
}

fun GetTopPostsListResponse.RawPost.convertToSimplePost(): SimplePost {
    return SimplePost(
        id,
        title?:"",
        link?:"",
        thumbnail?:"",
        authorsName(),
        enableComment
    )
}

fun GetTopPostsListResponse.RawPost.authorsName(): String {
    // A null list yields "", an empty list yields "N/A", and names X and Y yield "X, Y".
    return authorList?.joinToString(", ") { it.name }?.ifEmpty { "N/A" }?:""
}

fun GetTopPostsListResponse.RawPost.asPostEntity(): Post2 {
    return Post2(id).also {
        it.title = link
        it.subtitle = title
        it.publishTime = publishDate
        it.updateTime = updatedDate
        it.url = thumbnail
        it.imageUrl = thumbnailSmall
        it.videoUrl = featuredVideoUrl
        it.category = featuredVideoDuration
        it.categoryName = description
        it.sectionName = ""
        it.type = topCatId
        it.rank = if (enableComment) 1 else 0
        it.isTop = premium
        it.postCount = PostCount()
    }
}
