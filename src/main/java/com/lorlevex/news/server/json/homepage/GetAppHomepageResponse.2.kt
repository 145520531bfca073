package com.lorlevex.news.server.json.homepage

import app.model.Post2
import app.model.PostCount

fun GetAppHomepageResponse.RawPost.asPostEntity(): Post2 {
    return Post2(this.id).also {
        it.title = this.getPostLink()
        it.subtitle = this.title
        it.publishTime = this.publishedAt
        // A missing thumbnail or video becomes an empty string, and a missing primary term gives
        // type 0, so these Post2 fields are never null.
        it.url = this.thumbnail?.medium ?: ""
        it.imageUrl = this.thumbnail?.small ?: ""
        it.videoUrl = this.video?.url ?: ""
        it.category = this.video?.duration?.toString() ?: ""
        it.categoryName = this.excerpt
        it.sectionName = ""
        it.type = this.primaryTerm?.termId ?: 0
        it.rank = 1
        it.updateTime = this.updatedAt
        it.isTop = false
        val name = this.primaryTerm?.name
        val icon = this.primaryTerm?.termIcon
        it.postCount = PostCount().apply {

        }
    }
}
