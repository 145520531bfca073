/*
 * Forwards a map from key to list to PostAuthorDao2 on the stored connection: mode 0 calls
 * loadAuthorsBatch, and any other mode calls loadAuthors.
 */
package app.bridge3

import androidx.collection.LongSparseArray as LongKeyMap
import androidx.sqlite.SQLiteConnection as DbConnection
import app.model.Receipt

class RelationPreloadTask(val dao: PostAuthorDao2, val db: DbConnection, val mode: Int) : Function1<LongKeyMap<MutableList<Receipt>>, Unit> {
    override fun invoke(_tmpMap: LongKeyMap<MutableList<Receipt>>) {
        when(mode) {
            0 -> dao.loadAuthorsBatch(db, _tmpMap)
            else -> dao.loadAuthors(db, _tmpMap)
        }
    }
}
