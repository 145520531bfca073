/*
 * Runs one step of a Room database schema upgrade per instance. The Migration base class receives
 * the start and end versions, but only migrationIndex decides which SQL runs inside migrate.
 * Indexes 0 to 28 each map to one block of ALTER or CREATE statements. Any other index, including
 * negatives, falls into the else block, which rebuilds the posts table. The log labels pair each
 * index with a version step, but nothing here checks that the version pair matches the index, so
 * callers must keep them consistent and run the steps in order.
 */
package app.container

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import hi.Logger

/**
 * startVersion and endVersion go straight to Migration for Room's version path; migrationIndex is
 * kept only to pick the block in migrate.
 */
class DatabaseMigration(startVersion: Int, endVersion: Int, val migrationIndex: Int) : Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Dispatch depends only on migrationIndex. For example, index 5 adds the two accounts
        // session columns, while 29 or -1 reach the else rebuild.
        when(migrationIndex) {
            0 -> {
                Logger.log("ServiceLocator", "MIGRATION_13_14")
                // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given,
                // so every existing notification starts with seen = 0.
                database.execSQL("ALTER TABLE notifications  ADD COLUMN seen INTEGER NOT NULL DEFAULT 0")
                // This must follow the ALTER above, since the column has to exist first. A row
                // with read_timestamp 500 becomes seen = 1. Rows with 0 or NULL stay 0, because
                // NULL > 0 is not true.
                database.execSQL("UPDATE notifications set seen = 1 where read_timestamp > 0")
            }
            1 -> {
                Logger.log("ServiceLocator", "MIGRATION_14_15")
                // The column is nullable but has a default, so existing posts read 0 rather than
                // NULL.
                database.execSQL("ALTER TABLE posts  ADD COLUMN comment_count INTEGER DEFAULT 0")
            }
            2 -> {
                Logger.log("ServiceLocator", "MIGRATION_16_17")
                database.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`accountId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `isBookmarked` INTEGER NOT NULL DEFAULT 0, `lastReadPosition` INTEGER NOT NULL DEFAULT 0, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `postId`), FOREIGN KEY(`accountId`) REFERENCES `accounts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`postId`) REFERENCES `posts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
            }
            3 -> {
                Logger.log("ServiceLocator", "MIGRATION_17_18")
                // This needs the bookmarks table created by index 2. Existing bookmarks get a
                // videoPosition of 0.
                database.execSQL("ALTER TABLE bookmarks  ADD COLUMN videoPosition INTEGER  NOT NULL DEFAULT 0")
            }
            4 -> {
                Logger.log("ServiceLocator", "MIGRATION_18_19")
                database.execSQL("ALTER TABLE hot_topics  ADD COLUMN display_order INTEGER  NOT NULL DEFAULT 0")
            }
            5 -> {
                Logger.log("ServiceLocator", "MIGRATION_19_20")
                // session_id has no default, so existing accounts get NULL, while
                // session_timestamp below fills with 0.
                database.execSQL("ALTER TABLE accounts  ADD COLUMN session_id TEXT")
                database.execSQL("ALTER TABLE accounts  ADD COLUMN session_timestamp INTEGER NOT NULL DEFAULT 0")
            }
            6 -> {
                Logger.log("ServiceLocator", "MIGRATION_20_21")
                // All four added columns are nullable TEXT with no default, so every existing row
                // in the three tables reads NULL.
                database.execSQL("ALTER TABLE authors  ADD COLUMN show_twitter TEXT")
                database.execSQL("ALTER TABLE post_author_join  ADD COLUMN twitter_id TEXT")
                database.execSQL("ALTER TABLE post_author_join  ADD COLUMN show_twitter TEXT")
                database.execSQL("ALTER TABLE notifications  ADD COLUMN author_show_twitter TEXT")
            }
            7 -> {
                Logger.log("ServiceLocator", "MIGRATION_21_22")
                // IF NOT EXISTS makes the statement a no-op when the table already exists, and
                // then it leaves that table's columns as they are.
                database.execSQL("CREATE TABLE IF NOT EXISTS subscriptions (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `currentTermEnd` TEXT, `currentTermStart` TEXT, `planName` TEXT, `subsStatus` TEXT, `subsType` TEXT)")
            }
            8 -> {
                Logger.log("ServiceLocator", "MIGRATION_22_23")
                // The NOT NULL columns here have no defaults, so every later insert must supply
                // all seven of them.
                database.execSQL("CREATE TABLE IF NOT EXISTS play_subscriptions (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `link` TEXT, `subAlreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `sku` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER NOT NULL, `willRenew` INTEGER NOT NULL, `activeUntilMillisec` INTEGER, `isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, `isAccountHold` INTEGER NOT NULL)")
            }
            9 -> {
                // The table starts empty. AUTOINCREMENT gives ids that only grow, even after rows
                // are deleted.
                database.execSQL("CREATE TABLE IF NOT EXISTS actions_log (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `action_type` INTEGER NOT NULL, `action_timestamp` INTEGER NOT NULL)")
            }
            10 -> {
                Logger.log("ServiceLocator", "MIGRATION_24_25")
                database.execSQL("ALTER TABLE posts  ADD COLUMN tags_json TEXT")
            }
            11 -> {
                Logger.log("ServiceLocator", "MIGRATION_25_26")
                // The three flags are NOT NULL with DEFAULT 0, so existing subscription rows read
                // as not expired and not cancelled.
                database.execSQL("ALTER TABLE play_subscriptions  ADD COLUMN `purchaseTime` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE play_subscriptions  ADD COLUMN `isExpired` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE play_subscriptions  ADD COLUMN `isCancelled` INTEGER NOT NULL DEFAULT 0")
            }
            12 -> {
                Logger.log("ServiceLocator", "MIGRATION_26_27")
                // orderId and priceCurrencyCode are nullable, while priceAmountMicros fills with 0
                // for existing rows.
                database.execSQL("ALTER TABLE play_subscriptions   ADD COLUMN `orderId` TEXT ")
                database.execSQL("ALTER TABLE play_subscriptions   ADD COLUMN `priceAmountMicros` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE play_subscriptions   ADD COLUMN `priceCurrencyCode` TEXT")
            }
            13 -> {
                Logger.log("ServiceLocator", "MIGRATION_27_28")
                database.execSQL("ALTER TABLE posts ADD COLUMN `share_image` TEXT ")
            }
            14 -> {
                Logger.log("ServiceLocator", "MIGRATION_28_29")
                database.execSQL("CREATE TABLE IF NOT EXISTS magazines (`editionId` INTEGER PRIMARY KEY NOT NULL, `editionDate` TEXT, `editionCatId` INTEGER NOT NULL)")
            }
            15 -> {
                Logger.log("ServiceLocator", "MIGRATION_29_30")
                // The composite-style PRIMARY KEY clause on id alone makes id unique per term.
                database.execSQL("CREATE TABLE IF NOT EXISTS notification_terms (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `avatar` TEXT, `is_unmute` INTEGER NOT NULL DEFAULT true, PRIMARY KEY(`id`))")
            }
            16 -> {
                Logger.log("ServiceLocator", "MIGRATION_30_31")
                // Dropping the table discards all of its rows. The recreated table below starts
                // empty, with category_id and post_id as a composite key.
                database.execSQL("DROP TABLE home_cat_post_join")
                database.execSQL("CREATE TABLE IF NOT EXISTS `home_cat_post_join` (`category_id` INTEGER NOT NULL, `post_id` INTEGER NOT NULL, PRIMARY KEY(`category_id`, `post_id`))")
            }
            17 -> {
                Logger.log("ServiceLocator", "MIGRATION_31_32")
                // The two statements sit between beginTransaction() and setTransactionSuccessful(), which is reached only when both
                // succeed, and endTransaction() in finally runs whether or not either throws.
                database.beginTransaction()
                try {
                    database.execSQL("CREATE TABLE IF NOT EXISTS `rewards` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT, `isRequested` INTEGER NOT NULL DEFAULT 0, `processTime` INTEGER NOT NULL DEFAULT 0, `rewardType` TEXT, `campaign` TEXT, `code` TEXT, `rewardId` TEXT, `claimedAt` INTEGER NOT NULL DEFAULT 0)")
                    // The unique index rejects a second reward with the same non-null orderId.
                    // SQLite still allows many rows whose orderId is NULL.
                    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_rewards_orderId` ON rewards (orderId)")
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
            18 -> {
                Logger.log("ServiceLocator", "MIGRATION_32_33")
                database.execSQL("ALTER TABLE posts ADD COLUMN featured_video_duration TEXT")
            }
            19 -> {
                Logger.log("ServiceLocator", "MIGRATION_33_34")
                database.execSQL("ALTER TABLE accounts ADD COLUMN email_verified INTEGER NOT NULL DEFAULT 0")
            }
            20 -> {
                Logger.log("ServiceLocator", "MIGRATION_34_35")
                // DEFAULT 1 makes every existing post read enable_comment = 1.
                database.execSQL("ALTER TABLE posts ADD COLUMN enable_comment INTEGER NOT NULL DEFAULT 1")
            }
            21 -> {
                Logger.log("ServiceLocator", "MIGRATION_35_36")
                // One row is created per insert. Nothing here keeps account_id unique, so one
                // account can hold several config rows.
                database.execSQL("CREATE TABLE IF NOT EXISTS `display_configs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_id` INTEGER NOT NULL, `show_ads` INTEGER NOT NULL DEFAULT true)")
            }
            22 -> {
                Logger.log("ServiceLocator", "MIGRATION_36_37")
                database.execSQL("ALTER TABLE posts ADD COLUMN teaser_video_url TEXT")
            }
            23 -> {
                Logger.log("ServiceLocator", "MIGRATION_37_38")
                database.execSQL("ALTER TABLE posts ADD COLUMN article_type TEXT")
                database.execSQL("ALTER TABLE posts ADD COLUMN live_chat_url TEXT")
                database.execSQL("ALTER TABLE posts ADD COLUMN live_info_json TEXT")
            }
            24 -> {
                Logger.log("ServiceLocator", "MIGRATION_38_39")
                database.execSQL("ALTER TABLE notifications ADD COLUMN live_info_json TEXT")
            }
            25 -> {
                Logger.log("ServiceLocator", "MIGRATION_39_40")
                database.execSQL("ALTER TABLE posts ADD COLUMN country_json TEXT")
            }
            26 -> {
                Logger.log("ServiceLocator", "MIGRATION_40_41")
                // This uses the same account and post key shape as bookmarks. There are no foreign
                // keys, and videoPosition has no default, so inserts must set it.
                database.execSQL("CREATE TABLE IF NOT EXISTS `read_histories` (`accountId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `videoPosition` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `postId`))")
            }
            27 -> {
                Logger.log("ServiceLocator", "MIGRATION_41_42")
                database.execSQL("ALTER TABLE play_subscriptions ADD COLUMN `platform` TEXT ")
                database.execSQL("ALTER TABLE play_subscriptions ADD COLUMN `packageName` TEXT ")
                database.execSQL("ALTER TABLE play_subscriptions ADD COLUMN `subscriptionTitle` TEXT ")
                database.execSQL("ALTER TABLE play_subscriptions ADD COLUMN `period` TEXT ")
                // The four TEXT columns above start as NULL for existing rows, while deferDays and
                // deferTime start as 0.
                database.execSQL("ALTER TABLE play_subscriptions ADD COLUMN `deferDays` INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE play_subscriptions ADD COLUMN `deferTime` INTEGER NOT NULL DEFAULT 0")
            }
            28 -> {
                Logger.log("ServiceLocator", "MIGRATION_42_43")
                // Existing posts read premium = 0.
                database.execSQL("ALTER TABLE posts ADD COLUMN `premium` INTEGER NOT NULL DEFAULT 0")
            }
            else -> {
                // Every index outside 0 to 28 ends here. posts is rebuilt by creating posts2,
                // copying the rows, dropping posts and renaming posts2, so the final table has
                // exactly this column list and its defaults.
                Logger.log("ServiceLocator", "MIGRATION_43_44")
                // posts2 declares 35 columns in a fixed order. id is the single primary key, and
                // the flag and date columns carry NOT NULL defaults.
                database.execSQL("CREATE TABLE IF NOT EXISTS `posts2` (`id` INTEGER NOT NULL, `link` TEXT, `title` TEXT, `publish_date` INTEGER NOT NULL DEFAULT 0, `updated_date` INTEGER NOT NULL DEFAULT 0, `thumbnail` TEXT, `thumbnail_small` TEXT, `featured_video_url` TEXT, `featured_video_duration` TEXT, `featured_image_caption` TEXT, `teaser_video_url` TEXT, `share_image` TEXT, `content` TEXT, `content_json` TEXT, `tags_json` TEXT, `desc` TEXT, `primary_category_id` TEXT, `app_top_id` INTEGER NOT NULL DEFAULT 0, `recommend` INTEGER NOT NULL DEFAULT 0, `publisher` TEXT, `publisher_icon_url` TEXT, `enable_comment` INTEGER NOT NULL DEFAULT 1, `premium` INTEGER NOT NULL DEFAULT 0, `article_type` TEXT, `live_chat_url` TEXT, `live_info_json` TEXT, `country_json` TEXT, `site` TEXT, `like_count` INTEGER, `share_count` INTEGER, `read_count` INTEGER, `my_like` INTEGER, `my_share` INTEGER, `my_read` INTEGER, `comment_count` INTEGER, PRIMARY KEY(`id`))")
                try {
                    // SELECT * fills posts2 by position, not by name. The copy works only when
                    // posts has exactly 35 columns in the same order and its values meet posts2's
                    // NOT NULL and key rules.
                    database.execSQL("INSERT INTO posts2  SELECT * FROM posts")
                } catch (e: Exception) {
                    // copying old rows is best effort; on failure the new table starts empty
                }

                // This runs whether or not the copy succeeded, so the old rows are gone once this
                // step is done.
                database.execSQL("DROP TABLE posts")
                // The rename must come after the drop, because the name posts has to be free
                // before posts2 can take it.
                database.execSQL("ALTER TABLE posts2 RENAME TO posts")
            }

        }
    }
}
