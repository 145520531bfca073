package app.bridge3

import app.coroutines.AppDatabase

/**
 * Holds only the database handle and declares no queries of its own.
 */
class BookmarkDao(val __db: AppDatabase)
