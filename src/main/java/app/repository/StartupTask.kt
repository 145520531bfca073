package app.repository

import android.text.TextUtils
import app.util2.AppUtils
import coroutines.CoroutineLauncher
import dao.FlagQuery
import dao.SimpleQuery
import database.DbHelper
import queries.IdQuery

/**
 * Modes 0 to 4 each run one startup job; any other value, negative ones included, sends
 * FlagQuery(false).
 */
internal class StartupTask(private val mode: Int, private val repository: NewsRepository) {

    suspend fun execute() {
        when (mode) {
            0 -> {
                val userId = repository.accountManager.getCurrentAccount().id
                DbHelper.perform(repository.bookmarkDao.database, false, true, IdQuery(userId, 6))
            }
            1 -> {
                DbHelper.perform(repository.notificationDao.database, false, true, SimpleQuery(8))
            }
            2 -> {
                // Falls back to the bundled menu when no menu is stored yet.
                if (repository.menuDao.getAll().isEmpty()) {
                    val s = AppUtils.readAssetText(repository.context, "menu.json")
                    // A missing or empty asset skips parsing.
                    if (!TextUtils.isEmpty(s)) {
                        // Parsing runs in its own coroutine, so execute returns before the menu is
                        // stored.
                        CoroutineLauncher.launch(repository.scope, repository.ioDispatcher) { ParseMenuLambda(s, repository).execute() }
                    }
                }
            }
            3 -> {
                DbHelper.perform(repository.notificationDao.database, false, true, SimpleQuery(7))
            }
            4 -> {
                DbHelper.perform(repository.notificationDao.database, false, true, FlagQuery(true))
            }
            else -> {
                DbHelper.perform(repository.notificationDao.database, false, true, FlagQuery(false))
            }
        }
    }
}
