package app.bridge3

import app.cache.impl.EntityInsertionAdapter
import app.coroutines.AppDatabase

/** Holds the database and the post_author_join insertion adapter (kind 12). */
class PostAuthorJoinDao(@JvmField val db: AppDatabase) {
    @JvmField val adapter = EntityInsertionAdapter(12)
}
