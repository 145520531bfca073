/*
 * Extension functions that turn a deserialized SearchedPost into app model objects:
 * convertToSimplePost builds a SimplePost with null strings replaced, and asPostEntity fills a new
 * Post2 keyed by the post id. JvmName makes Java callers see them as static methods of
 * SearchedPostKt.
 */
@file:JvmName("SearchedPostKt")

package com.lorlevex.news.server.json.search

import app.model.Post2
import app.model.PostCount
import com.lorlevex.news.server.json.top.SimplePost

fun SearchedPost.convertToSimplePost(): com.lorlevex.news.server.json.top.SimplePost {
    return SimplePost(
        this.id,
        this.title?:"",
        this.link?:"",
        this.thumbnail?:"",
        (this.authorList ?: emptyList()).joinToString(", ", transform = { f-> f.name }).let {
            // Author names are joined with ", ", so authors A and B give "A, B"; a null or empty
            // list joins to "" and becomes "N/A".
            if (it.isEmpty()) "N/A" else it
        },
        this.enableComment
    )
}

fun SearchedPost.asPostEntity(): Post2{
    return Post2(this.id).apply {
        this.title = this@asPostEntity.link
        this.subtitle = this@asPostEntity.title
        this.publishTime = this@asPostEntity.publishDate
        this.updateTime = this@asPostEntity.updatedDate
        this.url = this@asPostEntity.thumbnail
        this.imageUrl = this@asPostEntity.thumbnailSmall
        this.videoUrl = this@asPostEntity.featuredVideoUrl
        this.category = this@asPostEntity.featuredVideoDuration
        this.categoryName = this@asPostEntity.desc
        this.sectionName = this@asPostEntity.primaryCatId
        this.type = this@asPostEntity.appTopId
        // The Boolean enableComment is stored as an integer rank: true gives 1, false gives 0.
        this.rank = if (this@asPostEntity.enableComment) 1 else 0
        this@asPostEntity.topCatName
        this@asPostEntity.topCatImage
        // Each call attaches a new PostCount instance; nothing from the search result is copied
        // into it.
        this.postCount = PostCount()
    }
}
