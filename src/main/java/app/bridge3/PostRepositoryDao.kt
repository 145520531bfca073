package app.bridge3

import app.cache.impl.EntityAdapter
import app.coroutines.AppDatabase

class PostRepositoryDao(val __db: AppDatabase) {
    val __insertAdapter: EntityAdapter
    init {
        // Built once in init and kept for the lifetime of this DAO.
        this.__insertAdapter = EntityAdapter(14)
    }
}
