package app.tasks3

import dao.AppDao
import dao.DaoBlock
import hi.b_2
import app.core.SharedHelpers
import to.c0_2

/**
 * The cast fails with ClassCastException when owner.primary is not an AppDao.
 */
class ConnectionLauncher(
    private val owner: SharedHelpers,
    private val retryCount: Int,
    private val timeoutMillis: Long,
) {
    // Runs the DAO block built from both values against the DAO's database.
    suspend fun c0_2.run() {
        b_2.p0((owner.primary as AppDao).database, false, true, DaoBlock(retryCount, timeoutMillis, 1))
    }
}
