package app.repository

import androidx.sqlite.SQLiteConnection
import app.bridge3.DatabaseQueryFunction
import app.bridge3.NotificationSeenUpdate
import app.db.queries2.DatabaseQuery
import kotlinx.coroutines.CoroutineScope
import util.Logger2

/**
 * A menu action on a whole list, launched in the repository's scope (MenuProviderImpl); [kind]
 * picks it: 0 clears the signed-in account's read history, 1 clears all notifications (flagged
 * deleted), 3 marks all notifications read, 5 (a debug item) marks them all unseen again.
 */
class BulkActionTask(val kind: Int, val arg: Any?, val repository: NewsRepository) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val query: (SQLiteConnection) -> Any? = when (kind) {
            0 -> DatabaseQuery(repository.accountManager.currentAccount.updatedAt, 6)
            1 -> DatabaseQueryFunction(8)
            3 -> DatabaseQueryFunction(7)
            5 -> NotificationSeenUpdate(false)
            else -> return
        }
        Logger2.runInDatabase(repository.postDatabase, false, true, query)
    }
}
