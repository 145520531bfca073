package app.bridge3

import app.model.ArticleState
import app.repository.AccountDispatchFunction

class PostDao(val database: a8.l0_2) {
    val converter = nl.f_2(1)
    val queryDispatcher = ArticleListAdapter(0)
    /**
     * getPost and savePost pass opposite flag pairs to hi.b_2: true,false and false,true.
     */
    fun getPost(): ArticleState? = hi.b_2.o0(database, true, false, AccountDispatchFunction(26))
    suspend fun savePost(post: ArticleState) {
        hi.b_2.p0(database, false, true, PostSaveBlock(this, post, 1))
    }
}
