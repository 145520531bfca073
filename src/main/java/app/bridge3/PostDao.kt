/*
 * Exposes ArticleState reads and writes through Room in blocking, suspending and LiveData forms;
 * every write runs in a transaction on a writable connection.
 */
package app.bridge3

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import app.cache.impl.EntityInsertionAdapter
import app.model.ArticleState
import app.repository.AccountDispatchFunction

class PostDao(val database: RoomDatabase) {
    val queryDispatcher = EntityInsertionAdapter(1)
    /**
     * getPost and savePost pass opposite flag pairs to Room's DBUtil: true,false and false,true.
     */
    fun getPost(): ArticleState? = performBlocking(database, true, false, AccountDispatchFunction(26)) as ArticleState?
    suspend fun savePost(post: ArticleState) {
        // savePost and insert run the same PostSaveBlock with argument 1 and differ only in
        // suspending versus blocking the caller.
        performSuspending(database, false, true, PostSaveBlock(this, post, 1))
    }

    /** The active account, read again whenever the accounts table changes. */
    @Suppress("UNCHECKED_CAST")
    fun getPostLiveData(): LiveData<ArticleState?> = database.invalidationTracker
        .createLiveData(arrayOf("accounts"), false, AccountDispatchFunction(25)) as LiveData<ArticleState?>

    fun insert(post: ArticleState) {
        performBlocking(database, false, true, PostSaveBlock(this, post, 1))
    }

    val updateAdapter = EntityUpdateAdapter(2)

    fun update(post: ArticleState) {
        // updateAdapter works on the connection Room passes in as it, inside the transaction Room
        // opens.
        performBlocking(database, false, true) { updateAdapter.handle(it, post) }
    }
}
