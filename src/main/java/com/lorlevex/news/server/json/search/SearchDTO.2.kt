package com.lorlevex.news.server.json.search

import app.search2.SearchPostModel
import okhttp3.internal.toLongOrDefault

/**
 * Every missing field gets a placeholder: empty string, zero or an empty list. The id becomes -1
 * when postId is absent or not a number.
 */
internal fun SearchDTO.DataDTO.ResultDTO.toSearchPostModel(): SearchPostModel {
    return SearchPostModel(
        id = postId?.toLongOrDefault(-1) ?: -1,
        url = url ?: "",
        topCategoryName = primaryTerm?.name ?: "",
        title = title ?: "",
        thumbnail =thumbnail?.url ?: "",
        thumbnailSmall = thumbnail?.small ?: "",
        featuredVideoDuration = video?.duration?.toString() ?: "",
        desc = snippet ?: "",
        primaryCatId = primaryTerm?.termId ?: "",
        appTopId = primaryTerm?.termId?.toIntOrNull() ?: 0,
        authorsNames = authors?.filterNotNull()?.map { it.name ?: "" } ?: listOf(),
        publishDate = publishedAt ?: 0,
        updatedDate = updatedAt ?: 0,
        videoUrl = video?.url ?: "",
    )
}
