package app.bridge3

import androidx.room.util.performBlocking
import androidx.sqlite.execSQL
import app.coroutines.AppDatabase

/**
 * The web subscriptions' DAO (AccountManager's webSubscriptionDao); its one query empties them.
 */
class BookmarkDao(val __db: AppDatabase) {
    fun deleteAll() {
        performBlocking(__db, false, true) { it.execSQL("DELETE FROM subscriptions") }
    }
}
