package app.bridge3

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import app.cache.impl.EntityInsertionAdapter
import app.model.PlaySubscription

/**
 * Update adapter for TagDao's play_subscriptions rows, matched by primaryKey. The SET columns are
 * bound in the same order as the insert adapter for that table (kind 7), and the key goes last.
 */
class EntityUpdateAdapter(@JvmField val kind: Int) : EntityDeleteOrUpdateAdapter<Any?>() {
    private val columns = EntityInsertionAdapter(7)

    override fun createQuery(): String =
        "UPDATE OR ABORT `play_subscriptions` SET `primaryKey` = ?,`subscriptionStatusJson` = ?,`subAlreadyOwned` = ?,`isLocalPurchase` = ?,`platform` = ?,`sku` = ?,`regionId` = ?,`packageName` = ?,`subscriptionTitle` = ?,`period` = ?,`purchaseToken` = ?,`purchaseTime` = ?,`isEntitlementActive` = ?,`willRenew` = ?,`isExpired` = ?,`isCancelled` = ?,`activeUntilMillisec` = ?,`isFreeTrial` = ?,`isGracePeriod` = ?,`isAccountHold` = ?,`orderId` = ?,`priceAmountMicros` = ?,`priceCurrencyCode` = ?,`deferDays` = ?,`deferTime` = ? WHERE `primaryKey` = ?"

    override fun bind(statement: SQLiteStatement, entity: Any?) {
        columns.bind(statement, entity)
        statement.bindLong(26, (entity as PlaySubscription).primaryKey.toLong())
    }
}
