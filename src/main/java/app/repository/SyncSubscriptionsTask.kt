package app.repository

import app.model.PlaySubscription
import db.queries.ConnectionAction
import util.Logger2

/**
 * Kind 0: rewrites the play_subscriptions table with the kept stored entries and the current list
 * (run inside the caller's transaction).
 */
class SyncSubscriptionsTask(
    val repository: PlaySubsRepository,
    val kept: List<PlaySubscription>,
    val current: List<PlaySubscription>,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        val dao = repository.postDatabase.epochSubscriptionDao()
        dao.deleteAll()
        Logger2.performBlocking(dao.db, false, true, ConnectionAction(8, dao, kept + current))
    }
}
