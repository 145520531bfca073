package app.bridge3

import app.model.Receipt
import dbdriver.DbConnection
import longmap.LongKeyMap

/**
 * Callback for chunked loading. Mode 0 calls loadAuthorsBatch, and any other mode calls
 * loadAuthors on each chunk map.
 */
class RelationPreloadTask(val dao: AuthorRelationDao, val db: DbConnection, val mode: Int) : Function1<LongKeyMap<MutableList<Receipt>>, Unit> {
    override fun invoke(_tmpMap: LongKeyMap<MutableList<Receipt>>) {
        when(mode) {
            0 -> dao.loadAuthorsBatch(db, _tmpMap)
            else -> dao.loadAuthors(db, _tmpMap)
        }
    }
}
