/*
 * Runs one fixed SQLite operation, chosen by an integer set at construction, each time the
 * function is invoked. The result comes back untyped: a list of mapped rows, a count, or Unit.
 * Branches 0 to 13 take an SQLiteConnection as the single argument. Each prepares one statement,
 * steps it and closes it in a finally block before returning. The read branches look up column
 * positions by name once, then loop over the rows and build entity objects into an ArrayList.
 * Nothing is shared between calls except the immutable queryId, so one instance can be invoked
 * repeatedly.
 */
package app.bridge3

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import app.model.MenuItemEntity
import app.model.NotificationTermEntity
import app.model.PlaySubscription
import com.lorlevex.news.server.json.homepage.GetAppHomepageResponse
import com.lorlevex.news.server.json.homepage.PostItem

/**
 * Implements the one-argument function type, so an instance can be passed wherever (Any?) -> Any?
 * is expected. queryId picks the branch in invoke and never changes after construction.
 */
class DatabaseQueryFunction(val queryId: Int) : (Any?) -> Any? {

    /**
     * The result type depends on the branch: a List for reads, an Int for counts, Unit for writes
     * and branch 14, and whatever authorDisplayName returns for any queryId outside 0..14. If the
     * argument is not the type a branch casts to, a ClassCastException is thrown before any
     * statement is prepared.
     */
    override operator fun invoke(it: Any?): Any? {
        when (queryId) {
            // Branch 0 loads every subscription row with local purchases first. ORDER BY
            // isLocalPurchase desc puts stored 1 values ahead of 0, and SQL leaves the order
            // within each group unspecified.
            0 -> {
                val conn = it as SQLiteConnection
                // The statement is prepared before the try, so a failing prepare leaves nothing to
                // close; from here on the finally block owns closing it.
                val st = conn.prepare("SELECT * FROM play_subscriptions ORDER BY isLocalPurchase desc")
                // Rows are appended in cursor order, so the list keeps the ORDER BY sequence. An
                // empty table yields an empty list, not null.
                val res = ArrayList<PlaySubscription>()
                try {
                    // Column positions are resolved once by name, before any step, so SELECT *
                    // works whatever the physical column order. A missing column throws here, and
                    // the finally block still closes the statement.
                    val pKey = getColumnIndexOrThrow(st, "primaryKey")
                    val statusJson = getColumnIndexOrThrow(st, "subscriptionStatusJson")
                    val alreadyOwned = getColumnIndexOrThrow(st, "subAlreadyOwned")
                    val isLocal = getColumnIndexOrThrow(st, "isLocalPurchase")
                    val platform = getColumnIndexOrThrow(st, "platform")
                    val sku = getColumnIndexOrThrow(st, "sku")
                    val region = getColumnIndexOrThrow(st, "regionId")
                    val packageName = getColumnIndexOrThrow(st, "packageName")
                    val subTitle = getColumnIndexOrThrow(st, "subscriptionTitle")
                    val period = getColumnIndexOrThrow(st, "period")
                    val purchaseToken = getColumnIndexOrThrow(st, "purchaseToken")
                    val timestamp = getColumnIndexOrThrow(st, "purchaseTime")
                    val activeFlag = getColumnIndexOrThrow(st, "isEntitlementActive")
                    val willRenewFlag = getColumnIndexOrThrow(st, "willRenew")
                    val expiredFlag = getColumnIndexOrThrow(st, "isExpired")
                    val cancelledFlag = getColumnIndexOrThrow(st, "isCancelled")
                    val activeUntil = getColumnIndexOrThrow(st, "activeUntilMillisec")
                    val isFreeTrial = getColumnIndexOrThrow(st, "isFreeTrial")
                    val isGrace = getColumnIndexOrThrow(st, "isGracePeriod")
                    val isHold = getColumnIndexOrThrow(st, "isAccountHold")
                    val orderId = getColumnIndexOrThrow(st, "orderId")
                    val price = getColumnIndexOrThrow(st, "priceAmountMicros")
                    val currency = getColumnIndexOrThrow(st, "priceCurrencyCode")
                    val deferDays = getColumnIndexOrThrow(st, "deferDays")
                    val deferTime = getColumnIndexOrThrow(st, "deferTime")
                    // step() returns true while another row is ready and false once the result set
                    // is exhausted, which ends the loop.
                    while (st.step()) {
                        // A fresh PlaySubscription is made for each row and filled through
                        // property setters rather than a constructor.
                        val row = PlaySubscription()
                        // toInt keeps the low 32 bits of the 64-bit value, so a stored key of 42
                        // stays 42.
                        row.primaryKey = st.getLong(pKey).toInt()
                        // Nullable text columns are tested with isNull first, so SQL NULL becomes
                        // a Kotlin null instead of being read as text.
                        if (st.isNull(statusJson)) {
                            row.subscriptionStatusJson = null
                        } else {
                            row.subscriptionStatusJson = st.getText(statusJson)
                        }
                        // Booleans are stored as integers. Any nonzero value reads as true, so 1
                        // and 2 both give true and only 0 gives false.
                        row.subAlreadyOwned = st.getLong(alreadyOwned).toInt() != 0
                        row.isLocalPurchase = st.getLong(isLocal).toInt() != 0
                        if (st.isNull(platform)) {
                            row.store = null
                        } else {
                            row.store = st.getText(platform)
                        }
                        if (st.isNull(sku)) {
                            row.sku = null
                        } else {
                            row.sku = st.getText(sku)
                        }
                        if (st.isNull(region)) {
                            row.regionId = null
                        } else {
                            row.regionId = st.getText(region)
                        }
                        if (st.isNull(packageName)) {
                            row.packageName = null
                        } else {
                            row.packageName = st.getText(packageName)
                        }
                        if (st.isNull(subTitle)) {
                            row.subscriptionTitle = null
                        } else {
                            row.subscriptionTitle = st.getText(subTitle)
                        }
                        if (st.isNull(period)) {
                            row.purchaseToken = null
                        } else {
                            row.purchaseToken = st.getText(period)
                        }
                        if (st.isNull(purchaseToken)) {
                            row.productType = null
                        } else {
                            row.productType = st.getText(purchaseToken)
                        }
                        // purchaseTime is read as a plain Long with no null check. SQLite's
                        // integer accessor reports 0 for a NULL cell.
                        row.timestamp = st.getLong(timestamp)
                        row.isEntitlementActive = st.getLong(activeFlag).toInt() != 0
                        row.willRenew = st.getLong(willRenewFlag).toInt() != 0
                        row.autoRenewing = st.getLong(expiredFlag).toInt() != 0
                        row.isPending = st.getLong(cancelledFlag).toInt() != 0
                        // activeUntilMillisec is the one integer column here kept nullable, so it
                        // goes through isNull before getLong.
                        if (st.isNull(activeUntil)) {
                            row.activeUntilMillisec = null
                        } else {
                            row.activeUntilMillisec = st.getLong(activeUntil)
                        }
                        row.isFreeTrial = st.getLong(isFreeTrial).toInt() != 0
                        row.isGracePeriod = st.getLong(isGrace).toInt() != 0
                        row.isAccountHold = st.getLong(isHold).toInt() != 0
                        if (st.isNull(orderId)) {
                            row.orderId = null
                        } else {
                            row.orderId = st.getText(orderId)
                        }
                        row.lastSyncTime = st.getLong(price)
                        if (st.isNull(currency)) {
                            row.accountId = null
                        } else {
                            row.accountId = st.getText(currency)
                        }
                        // deferDays is narrowed to Int while deferTime stays a Long; a stored 30
                        // gives 30 either way.
                        row.deferDays = st.getLong(deferDays).toInt()
                        row.deferTime = st.getLong(deferTime)
                        res.add(row)
                    }
                } finally {
                    // Closing in finally releases the prepared statement whether the loop ends
                    // normally or a getter throws. On an exception the partly filled list is
                    // dropped and the error propagates.
                    st.close()
                }
                // The cast only widens ArrayList to List, so it cannot fail at runtime; the caller
                // still receives the list as Any?.
                return res as List<PlaySubscription>
            }
            // Branch 1 reads the same columns with the same field mapping as branch 0 but without
            // ORDER BY, so rows come back in whatever order SQLite scans them.
            1 -> {
                val conn = it as SQLiteConnection
                // With no ordering clause, callers must not rely on local purchases appearing
                // first, as they do in branch 0.
                val st = conn.prepare("SELECT * FROM play_subscriptions")
                val res = ArrayList<PlaySubscription>()
                try {
                    // Every one of the twenty-five lookups must succeed before the first row is
                    // read, so a schema missing any of these columns fails the whole call.
                    val pKey = getColumnIndexOrThrow(st, "primaryKey")
                    val statusJson = getColumnIndexOrThrow(st, "subscriptionStatusJson")
                    val alreadyOwned = getColumnIndexOrThrow(st, "subAlreadyOwned")
                    val isLocal = getColumnIndexOrThrow(st, "isLocalPurchase")
                    val platform = getColumnIndexOrThrow(st, "platform")
                    val sku = getColumnIndexOrThrow(st, "sku")
                    val region = getColumnIndexOrThrow(st, "regionId")
                    val packageName = getColumnIndexOrThrow(st, "packageName")
                    val subTitle = getColumnIndexOrThrow(st, "subscriptionTitle")
                    val period = getColumnIndexOrThrow(st, "period")
                    val purchaseToken = getColumnIndexOrThrow(st, "purchaseToken")
                    val timestamp = getColumnIndexOrThrow(st, "purchaseTime")
                    val activeFlag = getColumnIndexOrThrow(st, "isEntitlementActive")
                    val willRenewFlag = getColumnIndexOrThrow(st, "willRenew")
                    val expiredFlag = getColumnIndexOrThrow(st, "isExpired")
                    val cancelledFlag = getColumnIndexOrThrow(st, "isCancelled")
                    val activeUntil = getColumnIndexOrThrow(st, "activeUntilMillisec")
                    val isFreeTrial = getColumnIndexOrThrow(st, "isFreeTrial")
                    val isGrace = getColumnIndexOrThrow(st, "isGracePeriod")
                    val isHold = getColumnIndexOrThrow(st, "isAccountHold")
                    val orderId = getColumnIndexOrThrow(st, "orderId")
                    val price = getColumnIndexOrThrow(st, "priceAmountMicros")
                    val currency = getColumnIndexOrThrow(st, "priceCurrencyCode")
                    val deferDays = getColumnIndexOrThrow(st, "deferDays")
                    val deferTime = getColumnIndexOrThrow(st, "deferTime")
                    // With an empty table the first step() returns false and the method returns an
                    // empty list.
                    while (st.step()) {
                        val row = PlaySubscription()
                        row.primaryKey = st.getLong(pKey).toInt()
                        if (st.isNull(statusJson)) {
                            row.subscriptionStatusJson = null
                        } else {
                            row.subscriptionStatusJson = st.getText(statusJson)
                        }
                        // The same nonzero test applies to every flag column in this loop: a
                        // stored 0 is false, and anything else is true.
                        row.subAlreadyOwned = st.getLong(alreadyOwned).toInt() != 0
                        row.isLocalPurchase = st.getLong(isLocal).toInt() != 0
                        if (st.isNull(platform)) {
                            row.store = null
                        } else {
                            row.store = st.getText(platform)
                        }
                        if (st.isNull(sku)) {
                            row.sku = null
                        } else {
                            row.sku = st.getText(sku)
                        }
                        if (st.isNull(region)) {
                            row.regionId = null
                        } else {
                            row.regionId = st.getText(region)
                        }
                        if (st.isNull(packageName)) {
                            row.packageName = null
                        } else {
                            row.packageName = st.getText(packageName)
                        }
                        if (st.isNull(subTitle)) {
                            row.subscriptionTitle = null
                        } else {
                            row.subscriptionTitle = st.getText(subTitle)
                        }
                        if (st.isNull(period)) {
                            row.purchaseToken = null
                        } else {
                            row.purchaseToken = st.getText(period)
                        }
                        if (st.isNull(purchaseToken)) {
                            row.productType = null
                        } else {
                            row.productType = st.getText(purchaseToken)
                        }
                        // Each getLong call reads the current row only, so these reads must stay
                        // inside the loop, after step() has returned true.
                        row.timestamp = st.getLong(timestamp)
                        row.isEntitlementActive = st.getLong(activeFlag).toInt() != 0
                        row.willRenew = st.getLong(willRenewFlag).toInt() != 0
                        row.autoRenewing = st.getLong(expiredFlag).toInt() != 0
                        row.isPending = st.getLong(cancelledFlag).toInt() != 0
                        if (st.isNull(activeUntil)) {
                            row.activeUntilMillisec = null
                        } else {
                            row.activeUntilMillisec = st.getLong(activeUntil)
                        }
                        row.isFreeTrial = st.getLong(isFreeTrial).toInt() != 0
                        row.isGracePeriod = st.getLong(isGrace).toInt() != 0
                        row.isAccountHold = st.getLong(isHold).toInt() != 0
                        if (st.isNull(orderId)) {
                            row.orderId = null
                        } else {
                            row.orderId = st.getText(orderId)
                        }
                        row.lastSyncTime = st.getLong(price)
                        if (st.isNull(currency)) {
                            row.accountId = null
                        } else {
                            row.accountId = st.getText(currency)
                        }
                        row.deferDays = st.getLong(deferDays).toInt()
                        row.deferTime = st.getLong(deferTime)
                        res.add(row)
                    }
                } finally {
                    // The statement is closed even when a lookup above throws, because the lookups
                    // sit inside the try.
                    st.close()
                }
                return res as List<PlaySubscription>
            }
            // Branch 2 runs the same unordered SELECT as branch 1 with the same field mapping.
            // Editing one without the other makes the two ids return different shapes.
            2 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("SELECT * FROM play_subscriptions")
                val res = ArrayList<PlaySubscription>()
                try {
                    val pKey = getColumnIndexOrThrow(st, "primaryKey")
                    val statusJson = getColumnIndexOrThrow(st, "subscriptionStatusJson")
                    val alreadyOwned = getColumnIndexOrThrow(st, "subAlreadyOwned")
                    val isLocal = getColumnIndexOrThrow(st, "isLocalPurchase")
                    val platform = getColumnIndexOrThrow(st, "platform")
                    val sku = getColumnIndexOrThrow(st, "sku")
                    val region = getColumnIndexOrThrow(st, "regionId")
                    val packageName = getColumnIndexOrThrow(st, "packageName")
                    val subTitle = getColumnIndexOrThrow(st, "subscriptionTitle")
                    val period = getColumnIndexOrThrow(st, "period")
                    val purchaseToken = getColumnIndexOrThrow(st, "purchaseToken")
                    val timestamp = getColumnIndexOrThrow(st, "purchaseTime")
                    val activeFlag = getColumnIndexOrThrow(st, "isEntitlementActive")
                    val willRenewFlag = getColumnIndexOrThrow(st, "willRenew")
                    val expiredFlag = getColumnIndexOrThrow(st, "isExpired")
                    val cancelledFlag = getColumnIndexOrThrow(st, "isCancelled")
                    val activeUntil = getColumnIndexOrThrow(st, "activeUntilMillisec")
                    val isFreeTrial = getColumnIndexOrThrow(st, "isFreeTrial")
                    val isGrace = getColumnIndexOrThrow(st, "isGracePeriod")
                    val isHold = getColumnIndexOrThrow(st, "isAccountHold")
                    val orderId = getColumnIndexOrThrow(st, "orderId")
                    val price = getColumnIndexOrThrow(st, "priceAmountMicros")
                    val currency = getColumnIndexOrThrow(st, "priceCurrencyCode")
                    val deferDays = getColumnIndexOrThrow(st, "deferDays")
                    val deferTime = getColumnIndexOrThrow(st, "deferTime")
                    // Each pass builds exactly one PlaySubscription, so the list size equals the
                    // number of rows in play_subscriptions; three rows give a list of three.
                    while (st.step()) {
                        val row = PlaySubscription()
                        row.primaryKey = st.getLong(pKey).toInt()
                        if (st.isNull(statusJson)) {
                            row.subscriptionStatusJson = null
                        } else {
                            row.subscriptionStatusJson = st.getText(statusJson)
                        }
                        row.subAlreadyOwned = st.getLong(alreadyOwned).toInt() != 0
                        row.isLocalPurchase = st.getLong(isLocal).toInt() != 0
                        if (st.isNull(platform)) {
                            row.store = null
                        } else {
                            row.store = st.getText(platform)
                        }
                        if (st.isNull(sku)) {
                            row.sku = null
                        } else {
                            row.sku = st.getText(sku)
                        }
                        if (st.isNull(region)) {
                            row.regionId = null
                        } else {
                            row.regionId = st.getText(region)
                        }
                        if (st.isNull(packageName)) {
                            row.packageName = null
                        } else {
                            row.packageName = st.getText(packageName)
                        }
                        if (st.isNull(subTitle)) {
                            row.subscriptionTitle = null
                        } else {
                            row.subscriptionTitle = st.getText(subTitle)
                        }
                        if (st.isNull(period)) {
                            row.purchaseToken = null
                        } else {
                            row.purchaseToken = st.getText(period)
                        }
                        if (st.isNull(purchaseToken)) {
                            row.productType = null
                        } else {
                            row.productType = st.getText(purchaseToken)
                        }
                        // As in the other branches, a NULL purchaseTime arrives as 0, not as null.
                        row.timestamp = st.getLong(timestamp)
                        row.isEntitlementActive = st.getLong(activeFlag).toInt() != 0
                        row.willRenew = st.getLong(willRenewFlag).toInt() != 0
                        row.autoRenewing = st.getLong(expiredFlag).toInt() != 0
                        row.isPending = st.getLong(cancelledFlag).toInt() != 0
                        if (st.isNull(activeUntil)) {
                            row.activeUntilMillisec = null
                        } else {
                            row.activeUntilMillisec = st.getLong(activeUntil)
                        }
                        row.isFreeTrial = st.getLong(isFreeTrial).toInt() != 0
                        row.isGracePeriod = st.getLong(isGrace).toInt() != 0
                        row.isAccountHold = st.getLong(isHold).toInt() != 0
                        if (st.isNull(orderId)) {
                            row.orderId = null
                        } else {
                            row.orderId = st.getText(orderId)
                        }
                        row.lastSyncTime = st.getLong(price)
                        if (st.isNull(currency)) {
                            row.accountId = null
                        } else {
                            row.accountId = st.getText(currency)
                        }
                        row.deferDays = st.getLong(deferDays).toInt()
                        row.deferTime = st.getLong(deferTime)
                        res.add(row)
                    }
                } finally {
                    // The finally runs after the loop or after any exception, and before the
                    // return below hands the list out.
                    st.close()
                }
                return res as List<PlaySubscription>
            }
            // Branch 3 repeats branch 0 exactly, including the local-first ordering, so both ids
            // give the same list for the same table contents.
            3 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("SELECT * FROM play_subscriptions ORDER BY isLocalPurchase desc")
                val res = ArrayList<PlaySubscription>()
                try {
                    val pKey = getColumnIndexOrThrow(st, "primaryKey")
                    val statusJson = getColumnIndexOrThrow(st, "subscriptionStatusJson")
                    val alreadyOwned = getColumnIndexOrThrow(st, "subAlreadyOwned")
                    val isLocal = getColumnIndexOrThrow(st, "isLocalPurchase")
                    val platform = getColumnIndexOrThrow(st, "platform")
                    val sku = getColumnIndexOrThrow(st, "sku")
                    val region = getColumnIndexOrThrow(st, "regionId")
                    val packageName = getColumnIndexOrThrow(st, "packageName")
                    val subTitle = getColumnIndexOrThrow(st, "subscriptionTitle")
                    val period = getColumnIndexOrThrow(st, "period")
                    val purchaseToken = getColumnIndexOrThrow(st, "purchaseToken")
                    val timestamp = getColumnIndexOrThrow(st, "purchaseTime")
                    val activeFlag = getColumnIndexOrThrow(st, "isEntitlementActive")
                    val willRenewFlag = getColumnIndexOrThrow(st, "willRenew")
                    val expiredFlag = getColumnIndexOrThrow(st, "isExpired")
                    val cancelledFlag = getColumnIndexOrThrow(st, "isCancelled")
                    val activeUntil = getColumnIndexOrThrow(st, "activeUntilMillisec")
                    val isFreeTrial = getColumnIndexOrThrow(st, "isFreeTrial")
                    val isGrace = getColumnIndexOrThrow(st, "isGracePeriod")
                    val isHold = getColumnIndexOrThrow(st, "isAccountHold")
                    val orderId = getColumnIndexOrThrow(st, "orderId")
                    val price = getColumnIndexOrThrow(st, "priceAmountMicros")
                    val currency = getColumnIndexOrThrow(st, "priceCurrencyCode")
                    val deferDays = getColumnIndexOrThrow(st, "deferDays")
                    val deferTime = getColumnIndexOrThrow(st, "deferTime")
                    // The row order seen here follows the ORDER BY, so rows with a nonzero
                    // isLocalPurchase are consumed before those stored as 0.
                    while (st.step()) {
                        val row = PlaySubscription()
                        row.primaryKey = st.getLong(pKey).toInt()
                        if (st.isNull(statusJson)) {
                            row.subscriptionStatusJson = null
                        } else {
                            row.subscriptionStatusJson = st.getText(statusJson)
                        }
                        row.subAlreadyOwned = st.getLong(alreadyOwned).toInt() != 0
                        // Because the query orders on this column, each true value in the
                        // resulting list comes before every false one.
                        row.isLocalPurchase = st.getLong(isLocal).toInt() != 0
                        if (st.isNull(platform)) {
                            row.store = null
                        } else {
                            row.store = st.getText(platform)
                        }
                        if (st.isNull(sku)) {
                            row.sku = null
                        } else {
                            row.sku = st.getText(sku)
                        }
                        if (st.isNull(region)) {
                            row.regionId = null
                        } else {
                            row.regionId = st.getText(region)
                        }
                        if (st.isNull(packageName)) {
                            row.packageName = null
                        } else {
                            row.packageName = st.getText(packageName)
                        }
                        if (st.isNull(subTitle)) {
                            row.subscriptionTitle = null
                        } else {
                            row.subscriptionTitle = st.getText(subTitle)
                        }
                        if (st.isNull(period)) {
                            row.purchaseToken = null
                        } else {
                            row.purchaseToken = st.getText(period)
                        }
                        if (st.isNull(purchaseToken)) {
                            row.productType = null
                        } else {
                            row.productType = st.getText(purchaseToken)
                        }
                        row.timestamp = st.getLong(timestamp)
                        row.isEntitlementActive = st.getLong(activeFlag).toInt() != 0
                        row.willRenew = st.getLong(willRenewFlag).toInt() != 0
                        row.autoRenewing = st.getLong(expiredFlag).toInt() != 0
                        row.isPending = st.getLong(cancelledFlag).toInt() != 0
                        if (st.isNull(activeUntil)) {
                            row.activeUntilMillisec = null
                        } else {
                            row.activeUntilMillisec = st.getLong(activeUntil)
                        }
                        row.isFreeTrial = st.getLong(isFreeTrial).toInt() != 0
                        row.isGracePeriod = st.getLong(isGrace).toInt() != 0
                        row.isAccountHold = st.getLong(isHold).toInt() != 0
                        if (st.isNull(orderId)) {
                            row.orderId = null
                        } else {
                            row.orderId = st.getText(orderId)
                        }
                        row.lastSyncTime = st.getLong(price)
                        if (st.isNull(currency)) {
                            row.accountId = null
                        } else {
                            row.accountId = st.getText(currency)
                        }
                        row.deferDays = st.getLong(deferDays).toInt()
                        row.deferTime = st.getLong(deferTime)
                        res.add(row)
                    }
                } finally {
                    // This close is reached on both the normal and the exceptional path, so no
                    // branch-3 statement stays open.
                    st.close()
                }
                return res as List<PlaySubscription>
            }
            // Branch 4 removes every subscription whose isLocalPurchase is stored as exactly 0,
            // then reports how many rows went; rows with a nonzero flag remain.
            4 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("DELETE FROM play_subscriptions WHERE isLocalPurchase = 0")
                try {
                    // A DELETE yields no result row, so a single step() executes it; its boolean
                    // result is ignored.
                    st.step()
                    // getTotalChangedRows asks the connection for the changes made by the most
                    // recently completed statement, so it must run after step() and before any
                    // other write on this connection. Deleting 3 rows returns 3; if nothing
                    // matched it returns 0.
                    return getTotalChangedRows(conn)
                } finally {
                    // The return value is computed before this finally runs, so the count is
                    // already captured when the statement closes.
                    st.close()
                }
            }
            // Branch 5 loads the whole menu_items table, unordered, into MenuItemEntity objects
            // built through the constructor.
            5 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("SELECT * FROM menu_items")
                val res = ArrayList<MenuItemEntity>()
                try {
                    // Names are resolved once up front, and the loop then reads by cached position
                    // for each row.
                    val idCol = getColumnIndexOrThrow(st, "id")
                    val sectionTypeCol = getColumnIndexOrThrow(st, "section_type")
                    val catIdCol = getColumnIndexOrThrow(st, "cat_id")
                    val nameCol = getColumnIndexOrThrow(st, "name")
                    val typeCol = getColumnIndexOrThrow(st, "type")
                    val templateCol = getColumnIndexOrThrow(st, "template")
                    val urlCol = getColumnIndexOrThrow(st, "url")
                    val pathCol = getColumnIndexOrThrow(st, "path")
                    val avatarCol = getColumnIndexOrThrow(st, "avatar")
                    val postsLinkCol = getColumnIndexOrThrow(st, "posts_link")
                    while (st.step()) {
                        // id and cat_id are narrowed to Int. The other eight columns are read as
                        // text in the order the constructor takes them.
                        val id = st.getLong(idCol).toInt()
                        val sectionType = st.getText(sectionTypeCol)
                        val catId = st.getLong(catIdCol).toInt()
                        val name = st.getText(nameCol)
                        val type = st.getText(typeCol)
                        val template = st.getText(templateCol)
                        val url = st.getText(urlCol)
                        val path = st.getText(pathCol)
                        val avatar = st.getText(avatarCol)
                        val postsLink = st.getText(postsLinkCol)
                        // The arguments are positional, so this order must match the parameter
                        // order of the MenuItemEntity constructor.
                        res.add(
                            MenuItemEntity(
                                id,
                                sectionType,
                                catId,
                                name,
                                type,
                                template,
                                url,
                                path,
                                avatar,
                                postsLink
                            )
                        )
                    }
                } finally {
                    // Closing here also covers a failing constructor call, since that happens
                    // inside the try.
                    st.close()
                }
                // Returned as ArrayList<MenuItemEntity>; an empty table gives an empty list.
                return res
            }
            // Branch 6 clears menu_items with one step. Unlike branch 4, it returns Unit rather
            // than the number of deleted rows.
            6 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("DELETE FROM menu_items")
                try {
                    // One step() completes a DELETE, because the statement produces no rows to
                    // iterate.
                    st.step()
                } finally {
                    st.close()
                }
                // Unit is returned explicitly because invoke must yield a value of type Any?.
                return Unit
            }
            // Branch 7 sets read_timestamp on every notifications row, because the UPDATE has no
            // WHERE clause.
            7 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("update notifications set read_timestamp = ?")
                try {
                    // Parameters are bound 1-based, so index 1 is the single placeholder. The
                    // binding must happen before step() executes the statement.
                    st.bindLong(1, 1L)
                    st.step()
                } finally {
                    st.close()
                }
                return Unit
            }
            // Branch 8 marks every notifications row by setting deleted to 1 rather than removing
            // rows, so counts such as branch 9 still include those rows.
            8 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("update notifications set deleted = 1")
                try {
                    // The literal 1 sits in the SQL itself, so there is nothing to bind before
                    // stepping.
                    st.step()
                } finally {
                    st.close()
                }
                return Unit
            }
            // Branch 9 counts every row in notifications, including rows already marked deleted by
            // branch 8.
            9 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("select COUNT() from notifications")
                try {
                    // An aggregate without GROUP BY yields one row, so step() normally returns
                    // true and column 0 holds the count; the 0 covers a step that finds no row.
                    // toInt narrows the Long, so a count of 12 returns 12.
                    return if (st.step()) st.getLong(0).toInt() else 0
                } finally {
                    // This close runs after the count has been read, so the returned Int does not
                    // depend on the open statement.
                    st.close()
                }
            }
            // Branch 10 returns the ids of notification terms whose is_unmute is stored as exactly
            // 1.
            10 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("select id from notification_terms where is_unmute = ?")
                val res = ArrayList<Long>()
                try {
                    // The flag is bound as the value 1, so a row storing 2 does not match, whereas
                    // the mapping in branch 12 treats any nonzero value as true.
                    st.bindLong(1, 1L)
                    while (st.step()) {
                        // The query selects only id, so it is read by position 0 with no name
                        // lookup.
                        val id = st.getLong(0)
                        res.add(id)
                    }
                } finally {
                    st.close()
                }
                // The ids stay Long. If no term matches, the result is an empty list.
                return res
            }
            // Branch 11 runs the same statement and binding as branch 10 and returns a list of the
            // same shape.
            11 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("select id from notification_terms where is_unmute = ?")
                val res = ArrayList<Long>()
                try {
                    // The binding is applied once before the loop and holds for every step of this
                    // statement.
                    st.bindLong(1, 1L)
                    while (st.step()) {
                        val id = st.getLong(0)
                        res.add(id)
                    }
                } finally {
                    st.close()
                }
                return res
            }
            // Branch 12 loads all notification terms in ascending display_order; terms sharing a
            // display_order come back in an unspecified relative order.
            12 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("select * from notification_terms order by display_order")
                val res = ArrayList<NotificationTermEntity>()
                try {
                    // All six columns are resolved before stepping, so a missing one throws before
                    // any entity is built.
                    val idCol = getColumnIndexOrThrow(st, "id")
                    val nameCol = getColumnIndexOrThrow(st, "name")
                    val descCol = getColumnIndexOrThrow(st, "description")
                    val avatarCol = getColumnIndexOrThrow(st, "avatar")
                    val unmuteCol = getColumnIndexOrThrow(st, "is_unmute")
                    val orderCol = getColumnIndexOrThrow(st, "display_order")
                    while (st.step()) {
                        // Unlike the menu and subscription ids, this id stays a Long.
                        val id = st.getLong(idCol)
                        val name = st.getText(nameCol)
                        val desc = st.getText(descCol)
                        val avatar = st.getText(avatarCol)
                        // Any nonzero is_unmute gives true, so a term storing 2 counts as unmuted
                        // here while branch 10's equality test would leave it out.
                        val unmute = st.getLong(unmuteCol).toInt() != 0
                        val order = st.getLong(orderCol).toInt()
                        // The constructor is positional and takes the id, name, description,
                        // avatar, unmute flag and order, in that order.
                        res.add(NotificationTermEntity(id, name, desc, avatar, unmute, order))
                    }
                } finally {
                    st.close()
                }
                // The list keeps the display_order sequence because rows are appended as they are
                // stepped.
                return res
            }
            // Branch 13 empties the subscriptions table, which is a different table from
            // play_subscriptions used by branches 0 to 4. It returns Unit.
            13 -> {
                val conn = it as SQLiteConnection
                val st = conn.prepare("delete from subscriptions")
                try {
                    st.step()
                } finally {
                    st.close()
                }
                return Unit
            }
            // Branch 14 ignores its argument and touches no connection, so any value, including
            // null, is accepted.
            14 -> {
                // no-op callback taking a String
                return Unit
            }
            else -> {
                // Every queryId outside 0 to 14, negative ones included, ends up here. The
                // argument must be a GetAppHomepageResponse.Author, and the result is whatever
                // PostItem.authorDisplayName returns for it, with no database access.
                return PostItem.authorDisplayName(it as GetAppHomepageResponse.Author)
            }
        }
    }
}
