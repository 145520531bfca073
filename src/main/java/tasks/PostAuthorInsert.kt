package tasks

import androidx.sqlite.SQLiteConnection
import app.bridge3.PostAuthorJoinDao

/** Inserts the post authors through the DAO's post_author_join adapter, on the connection given. */
class PostAuthorInsert(val kind: Int, val dao: PostAuthorJoinDao, val postAuthors: List<*>) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        dao.adapter.insert(connection, postAuthors)
    }
}
