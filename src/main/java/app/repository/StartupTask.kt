/*
 * Runs one startup step chosen by mode. The steps are a bookmark query keyed on the current
 * account's updatedAt value, two coded notification queries, seeding the menu from a bundled
 * asset, or setting the notification seen flag to true or false. Every database step is a single
 * performBlocking write.
 */
package app.repository

import app.bridge3.DatabaseQueryFunction
import app.bridge3.NotificationSeenUpdate
import app.db.queries2.DatabaseQuery
import app.util2.AppUtils
import kotlinx.coroutines.launch
import util.Logger2

internal class StartupTask(private val mode: Int, private val repository: NewsRepository) {

    suspend fun execute() {
        // Any mode outside 0 to 4 takes the else branch and writes NotificationSeenUpdate(false).
        when (mode) {
            0 -> {
                val userId = repository.accountManager.currentAccount.updatedAt
                Logger2.performBlocking(repository.bookmarkDao.db, false, true, DatabaseQuery(userId, 6))
            }
            1 -> {
                Logger2.performBlocking(repository.notificationDao.database, false, true, DatabaseQueryFunction(8))
            }
            2 -> {
                // Falls back to the bundled menu when no menu is stored yet.
                if (repository.menuDao.getAllMenuItems().isNullOrEmpty()) {
                    val s = AppUtils.readAssetText(repository.context, "menu.json")
                    if (!s.isNullOrEmpty()) {
                        // Parsing is launched on the I/O dispatcher and not awaited, so execute
                        // returns before the menu is stored. A missing or empty asset leaves the
                        // menu empty.
                        repository.scope.launch(repository.ioDispatcher) { repository.parseMenu(s) }
                    }
                }
            }
            3 -> {
                Logger2.performBlocking(repository.notificationDao.database, false, true, DatabaseQueryFunction(7))
            }
            4 -> {
                Logger2.performBlocking(repository.notificationDao.database, false, true, NotificationSeenUpdate(true))
            }
            else -> {
                Logger2.performBlocking(repository.notificationDao.database, false, true, NotificationSeenUpdate(false))
            }
        }
    }
}
