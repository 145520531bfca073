package app.bridge3

import androidx.room.coroutines.createFlow
import app.cache.impl.EntityInsertionAdapter
import app.coroutines.AppDatabase
import app.dispatch.ActionLambda
import kotlinx.coroutines.flow.Flow
import util.Logger2

class MenuDao(@JvmField val db: AppDatabase) {
    @JvmField val insertAdapter = EntityInsertionAdapter(9)

    /**
     * Runs query kind 5 through Logger2.performBlocking. The result is cast to a list and may be
     * null.
     */
    fun getAllMenuItems(): List<*>? {
        val query = DatabaseQueryFunction(5)
        return Logger2.performBlocking(db, true, false, query) as List<*>?
    }

    /**
     * The menu rows of one section type ("news_menu", "video_menu"), queried again whenever
     * menu_items changes. ActionLambda runs that query for every kind past its numbered ones.
     */
    fun getMenuItems(sectionType: String): Flow<Any?> =
        createFlow(db, false, arrayOf("menu_items"), ActionLambda(sectionType, 24))

    /**
     * Deletes every stored menu item, then inserts these: MenuDispatch's two steps (its kind 0),
     * in one transaction. The bundled menu and the server's are stored at the same start: each
     * replacement stands whole, or both lists stand.
     */
    fun clearAndReplace(menuItems: ArrayList<*>) {
        Logger2.performBlocking(db, false, true, MenuDispatch(this, menuItems, 0))
    }
}
