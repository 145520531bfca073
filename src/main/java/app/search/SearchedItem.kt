/*
 * Pairs one search result post with its PostCountBookmarks record.
 */
package app.search

import app.search2.SearchPostModel
import com.lorlevex.news.features.search.PostCountBookmarks

public data class SearchedItem(val post: SearchPostModel, val postCount: PostCountBookmarks)
