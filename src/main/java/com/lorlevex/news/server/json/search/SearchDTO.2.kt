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
        termName = primaryTerm?.name ?: "",
        title = title ?: "",
        thumbnail =thumbnail?.url ?: "",
        thumbnailSmall = thumbnail?.small ?: "",
        duration = video?.duration?.toString() ?: "",
        snippet = snippet ?: "",
        termId = primaryTerm?.termId ?: "",
        termInteger = primaryTerm?.termId?.toInt() ?: 0,
        authorNames = authors?.filterNotNull()?.map { it.name ?: "" } ?: listOf(),
        publishedAt = publishedAt ?: 0,
        updatedAt = updatedAt ?: 0,
        source = video?.url ?: "",
    )
}
