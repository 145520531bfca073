package app.bridge3

import app.db.queries2.DatabaseQuery
import app.model.Post2
import app.model.Session2
import db.queries.ConnectionAction
import k8.a_2

class MagazineDao(val database: a8.l0_2) {
    val converter = nl.f_2(13)
    /**
     * Fills results in place, keyed by editionId. Keys with no matching row keep their existing
     * value, and empty results return at once.
     */
    fun loadMagazines(connection: a_2, results: w.u_2<Session2?>) {
        if (results.e()) return
        // More than 999 keys go to jg.g_2.P with a ConnectionAction instead of one long IN list.
        if (results.i() > 999) {
            jg.g_2.P(results, false, ConnectionAction(19, this, connection))
            return
        }
        val builder = j1.q_2.s("SELECT `editionId`,`editionDate`,`editionCatId` FROM `magazines` WHERE `editionId` IN (")
        qf.f_2.n(results.i(), builder)
        val sql = builder.append(")").toString()
        val stmt = connection.l0(sql)
        var argPos = 1
        val totalKeys = results.i()
        // One long binds per key, starting at position 1, in index order.
        for (i in 0 until totalKeys) {
            stmt.c(argPos++, results.f(i))
        }
        try {
            val movePos = lq.b_2.m0(stmt, "editionId")
            // A -1 position returns without filling anything, and the finally still closes the
            // statement.
            if (movePos == -1) return
            while (stmt.h0()) {
                val itemId = stmt.getLong(movePos)
                if (results.b(itemId)) {
                    val currentItem = Session2().also {
                        // The SELECT order maps lastActiveAt to editionId, token to editionDate,
                        // and attempts to editionCatId.
                        it.lastActiveAt = stmt.getLong(0)
                        it.token = if (stmt.isNull(1)) null else stmt.W(1)
                        it.attempts = stmt.getLong(2).toInt()
                    }
                    results.g(itemId, currentItem)
                }
            }
        } finally {
            stmt.close()
        }
    }
    fun findPost(postId: Long): Post2? = hi.b_2.o0(database, true, false, DatabaseQuery(postId, 13))
    fun insertPost(post: Post2) {
        hi.b_2.o0(database, false, true, ConnectionAction(20, this, post))
    }

}
