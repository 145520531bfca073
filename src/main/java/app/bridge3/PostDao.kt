package app.bridge3

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import app.model.ArticleState
import app.repository.AccountDispatchFunction

class PostDao(val database: RoomDatabase) {
    val queryDispatcher = ArticleListAdapter(0)
    /**
     * getPost and savePost pass opposite flag pairs to Room's DBUtil: true,false and false,true.
     */
    fun getPost(): ArticleState? = performBlocking(database, true, false, AccountDispatchFunction(26))
    suspend fun savePost(post: ArticleState) {
        performSuspending(database, false, true, PostSaveBlock(this, post, 1))
    }
}
