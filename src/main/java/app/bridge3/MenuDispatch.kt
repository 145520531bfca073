/*
 * Kind 0 ignores the connection it receives and runs DatabaseQueryFunction 6, then a kind-1 copy
 * of itself, each through Logger2.performBlocking. Any other kind inserts menuItems on the given
 * connection through the dao's adapter.
 */
package app.bridge3

import androidx.sqlite.SQLiteConnection as DbConnection
import util.Logger2

class MenuDispatch(
    @JvmField val dao: MenuDao,
    @JvmField val menuItems: ArrayList<*>,
    @JvmField val fm: Int) : Function1<DbConnection, Unit> {
    override fun invoke(p1: DbConnection) {
        when (fm) {
            0 -> {
                Logger2.performBlocking(dao.db, false, true, DatabaseQueryFunction(6))
                Logger2.performBlocking(dao.db, false, true, MenuDispatch(dao, menuItems, 1))
            }
            else -> {
                dao.insertAdapter.insert(p1, menuItems)
            }
        }
    }
}
