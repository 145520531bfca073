package app.bridge3

import app.cache.impl.EntityInsertionAdapter
import app.coroutines.AppDatabase

class PostRepositoryDao(val __db: AppDatabase) {
    val __insertAdapter: EntityInsertionAdapter
    init {
        // Built once in init and kept for the lifetime of this DAO.
        this.__insertAdapter = EntityInsertionAdapter(14)
    }
}
