package app.db.factory

import app.model.Receipt

/**
 * One read-history row (PostListQuery kind 1): the post, when it was read ([timestamp]) and its
 * authors. [type] 1 marks a section title row in the history list; rows read from the database
 * are 0.
 */
class Item {
    @JvmField var postId: Long = 0
    @JvmField var publishDate: Long = 0
    @JvmField var title: String? = null
    @JvmField var thumbnail: String? = null
    @JvmField var accountId: Long = 0
    @JvmField var timestamp: Long = 0
    @JvmField var authors: List<Receipt>? = null
    @JvmField var type: Int = 0
}
