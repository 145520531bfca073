package app.db.factory

import app.model.Receipt

/** One bookmark not yet synced (PostListQuery kind 0): the post and its authors. */
class BookmarkRow {
    @JvmField var postId: Long = 0
    @JvmField var publishDate: Long = 0
    @JvmField var title: String? = null
    @JvmField var thumbnail: String? = null
    @JvmField var authors: List<Receipt>? = null
    @JvmField var accountId: Long = 0
    @JvmField var isBookmarked: Boolean = false
}
