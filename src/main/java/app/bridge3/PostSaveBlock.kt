package app.bridge3

import androidx.sqlite.SQLiteConnection
import app.model.ArticleState

/** The write that PostDao.savePost runs in Room's transaction: inserts [post] into accounts. */
class PostSaveBlock(private val dao: PostDao, private val post: ArticleState, kind: Int) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        dao.queryDispatcher.insert(connection, post)
    }
}
