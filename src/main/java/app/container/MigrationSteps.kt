/*
 * Defines schema changes for a Room database in one Migration subclass, where the variant field
 * picks which SQL block runs. Most variants add columns with ALTER TABLE ADD COLUMN, which only
 * appends a column and fills existing rows with its default. Variants 3, 6 and 0 change existing
 * columns by rebuilding the table: create a new table, copy rows into it, drop the old one, then
 * rename the new one. Within each block the statements run in a fixed order, because later steps
 * rely on the tables and names that earlier steps leave behind.
 */
package app.container

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.execSQL
import util.Logger2

/**
 * Each instance holds one migration between startVersion and endVersion, and variant picks which
 * SQL block runs. Variants 2 to 16 live in migrate(connection), and variants 0 and 1 in migrate(database).
 */
class MigrationSteps(startVersion: Int, endVersion: Int, val variant: Int) : Migration(startVersion, endVersion) {

    /**
     * The no-argument constructor always builds the migration from 50 to 51 with variant 6, so it
     * runs the menu_items rebuild block below.
     */
    constructor() : this(50, 51, 6)


    /**
     * Runs the statements for the chosen variant, in order, through execSQL. Variants 0, 1 and
     * anything outside 2 to 16 are passed to the superclass unchanged.
     */
    override fun migrate(connection: SQLiteConnection) {
        // Only the branch matching variant runs, and each branch executes its statements top to
        // bottom; an exception from any statement leaves this method, because this overload
        // catches nothing.
        when (variant) {
            2->{
                // Existing play_subscriptions rows get NULL for regionId, since the default is
                // NULL.
                connection.execSQL("ALTER TABLE `play_subscriptions` ADD COLUMN `regionId` TEXT DEFAULT NULL")

                // create new table [menu_items] pure
                connection.execSQL("CREATE TABLE IF NOT EXISTS `menu_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `section_type` TEXT NOT NULL, `cat_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `template` TEXT NOT NULL, `url` TEXT NOT NULL, `avatar` TEXT NOT NULL)")
            }

            3 -> {
                // ALTER TABLE cannot change an existing column, so the table is rebuilt.
                // display_order is left out of the copy below, so every copied row gets its
                // default of 0.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_notification_terms` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `avatar` TEXT NOT NULL, `is_unmute` INTEGER NOT NULL DEFAULT true, `display_order` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
                // The copy must run before the DROP, or the rows are lost. If notification_terms
                // lacks any listed column, this statement throws and the migration stops before
                // the old table is dropped.
                connection.execSQL("INSERT INTO `_new_notification_terms` (`id`,`name`,`description`,`avatar`,`is_unmute`) SELECT `id`,`name`,`description`,`avatar`,`is_unmute` FROM `notification_terms`")
                connection.execSQL("DROP TABLE `notification_terms`")
                // The rename comes after the DROP because the name notification_terms must be free
                // first.
                connection.execSQL("ALTER TABLE `_new_notification_terms` RENAME TO `notification_terms`")
            }

            4 -> {
                // posts
                connection.execSQL("ALTER TABLE `posts` ADD COLUMN `featured_audio_url` TEXT DEFAULT NULL")
                // bookmarks
                connection.execSQL("ALTER TABLE `bookmarks` ADD COLUMN `audioPosition` INTEGER NOT NULL DEFAULT 0")
            }

            5 -> {
                // posts
                connection.execSQL("ALTER TABLE `posts` ADD COLUMN `no_ads` INTEGER NOT NULL DEFAULT 1")
                connection.execSQL("ALTER TABLE `posts` ADD COLUMN `no_recommendation` INTEGER NOT NULL DEFAULT 1")
            }

            6 -> {
                // Without IF EXISTS this DROP throws when post_category_join is absent, and the
                // remaining steps of this variant do not run.
                connection.execSQL("DROP TABLE `post_category_join`")
                // authors add column slug
                connection.execSQL("ALTER TABLE `authors` ADD COLUMN `slug` TEXT DEFAULT ''")
                // post_author_join add column slug
                connection.execSQL("ALTER TABLE `post_author_join` ADD COLUMN `slug` TEXT DEFAULT NULL")
                // new column `path` for category
                connection.execSQL("ALTER TABLE `category` ADD COLUMN `path` TEXT DEFAULT ''")
                // new notifications.author_slug
                connection.execSQL("ALTER TABLE `notifications` ADD COLUMN `author_slug` TEXT DEFAULT ''")

                // new home_cat_post_join.path
                connection.execSQL("ALTER TABLE `home_cat_post_join` ADD COLUMN `path` TEXT DEFAULT NULL")

                // menu_items
                connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_menu_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `section_type` TEXT NOT NULL, `cat_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `template` TEXT NOT NULL, `url` TEXT NOT NULL, `path` TEXT NOT NULL DEFAULT '', `avatar` TEXT NOT NULL)")
                // path is not in the column list, so each copied row takes the new default; for
                // example, a menu item with id 5 ends up with path ''.
                connection.execSQL("INSERT INTO `_new_menu_items` (`id`,`section_type`,`cat_id`,`name`,`type`,`template`,`url`,`avatar`) SELECT `id`,`section_type`,`cat_id`,`name`,`type`,`template`,`url`,`avatar` FROM `menu_items`")
                connection.execSQL("DROP TABLE `menu_items`")
                connection.execSQL("ALTER TABLE `_new_menu_items` RENAME TO `menu_items`")
                // The index is created after the rename so it is attached to the final menu_items
                // table; dropping the old table also dropped any index it had.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_menu_items_path` ON `menu_items` (`path`)")
            }

            7 -> {
                // posts
                connection.execSQL("ALTER TABLE `posts` ADD COLUMN `template` TEXT DEFAULT NULL")
                connection.execSQL("ALTER TABLE `posts` ADD COLUMN `webview_url` TEXT DEFAULT NULL")
            }

            8 -> {
                // bookmarks
                connection.execSQL("ALTER TABLE `bookmarks` ADD COLUMN `isSync` INTEGER NOT NULL DEFAULT false")
            }

            9 -> {
                // notifications
                connection.execSQL("ALTER TABLE `notifications` ADD COLUMN `featured_audio_url` TEXT DEFAULT NULL")
            }

            10 -> {
                // notifications
                connection.execSQL("ALTER TABLE `notifications` ADD COLUMN `primary_cat_id` INTEGER DEFAULT NULL")
                connection.execSQL("ALTER TABLE `notifications` ADD COLUMN `term_top_parent` INTEGER DEFAULT NULL")
            }
            11 -> {
                // posts
                connection.execSQL("ALTER TABLE `posts` ADD COLUMN `square_image` TEXT DEFAULT NULL")
                // Existing posts get 1 for no_update_date, while square_image stays NULL.
                connection.execSQL("ALTER TABLE `posts` ADD COLUMN `no_update_date` INTEGER NOT NULL DEFAULT 1")
            }
            12 -> {
                // posts
                connection.execSQL("ALTER TABLE `posts` ADD COLUMN `metas_json` TEXT DEFAULT NULL")
            }
            13 -> {
                // post_author join
                connection.execSQL("ALTER TABLE `post_author_join` ADD COLUMN `title` TEXT DEFAULT NULL")
            }
            14 -> {
                // posts
                connection.execSQL("ALTER TABLE `posts` ADD COLUMN `terms` TEXT DEFAULT NULL")
                connection.execSQL("ALTER TABLE `posts` ADD COLUMN `primary_category_name` TEXT DEFAULT NULL")
            }
            15 -> {
                // accounts
                connection.execSQL("ALTER TABLE `accounts` ADD COLUMN `newUserId` INTEGER NOT NULL DEFAULT 0")
            }
            16 -> {
                // menu_items
                connection.execSQL("ALTER TABLE `menu_items` ADD COLUMN `posts_link` TEXT NOT NULL DEFAULT ''")
            }
            else -> {
                // Any variant not listed above, including 0 and 1, is handed to the superclass
                // here.
                super.migrate(connection)
            }
        }
    }

    /**
     * Variants 0 and 1 run here through database.execSQL. Every other variant goes to the superclass.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Same dispatch as the other overload: only the matching branch runs.
        when (variant) {
            0 -> {
                // Each variant logs its step name under the tag ServiceLocator before running its
                // SQL.
                Logger2.info("ServiceLocator", "MIGRATION_44_45")
                // Several columns here are NOT NULL DEFAULT 0. The copy below wraps those columns
                // in IFNULL, so an old row with purchaseTime NULL is stored with purchaseTime 0
                // instead of breaking the constraint.
                database.execSQL("CREATE TABLE IF NOT EXISTS `play_subscriptions2` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionStatusJson` TEXT, `subAlreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `platform` TEXT, `sku` TEXT, `packageName` TEXT, `subscriptionTitle` TEXT, `period` TEXT, `purchaseToken` TEXT, `purchaseTime` INTEGER NOT NULL DEFAULT 0, `isEntitlementActive` INTEGER NOT NULL, `willRenew` INTEGER NOT NULL, `isExpired` INTEGER NOT NULL DEFAULT 0, `isCancelled` INTEGER NOT NULL DEFAULT 0, `activeUntilMillisec` INTEGER, `isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, `isAccountHold` INTEGER NOT NULL, `orderId` TEXT, `priceAmountMicros` INTEGER NOT NULL DEFAULT 0, `priceCurrencyCode` TEXT, `deferDays` INTEGER NOT NULL DEFAULT 0, `deferTime` INTEGER NOT NULL DEFAULT 0)")
                // If the copy throws, a warning is logged and the code goes on, so the old table
                // is still dropped and the renamed table starts with no rows.
                try {
                    database.execSQL("INSERT INTO play_subscriptions2 (primaryKey,subscriptionStatusJson,subAlreadyOwned, isLocalPurchase, platform, sku, packageName, subscriptionTitle, period, purchaseToken, purchaseTime, isEntitlementActive, willRenew, isExpired, isCancelled, activeUntilMillisec, isFreeTrial, isGracePeriod, isAccountHold, orderId, priceAmountMicros, priceCurrencyCode, deferDays, deferTime)   SELECT primaryKey,subscriptionStatusJson,subAlreadyOwned, isLocalPurchase, platform, sku, packageName, subscriptionTitle, period, purchaseToken, IFNULL(purchaseTime, 0), isEntitlementActive, willRenew, IFNULL(isExpired, 0), IFNULL(isCancelled, 0), activeUntilMillisec, isFreeTrial, isGracePeriod, isAccountHold, orderId, IFNULL(priceAmountMicros, 0), priceCurrencyCode, IFNULL(deferDays, 0), IFNULL(deferTime, 0) FROM play_subscriptions")
                } catch (e: Exception) {
                    Logger2.warn("ServiceLocator", "MIGRATION_44_45, CAN NOT migrate data of play_subscriptions  ")
                }
                // The DROP and the rename are outside the try, so an error in either one leaves
                // this method.
                database.execSQL("DROP TABLE play_subscriptions")
                database.execSQL("ALTER TABLE play_subscriptions2 RENAME TO play_subscriptions")

                // hot_topics is rebuilt the same way; IFNULL turns a NULL display_order into 0 to
                // fit the NOT NULL column.
                database.execSQL("CREATE TABLE IF NOT EXISTS `hot_topics2` (`term_id` INTEGER NOT NULL, `is_page` INTEGER NOT NULL, `title` TEXT, `icon_url` TEXT, `display_order` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`term_id`))")
                try {
                    database.execSQL("INSERT INTO hot_topics2 (term_id, is_page, title, icon_url, display_order)  SELECT term_id, is_page, title, icon_url, IFNULL(display_order, 0) FROM hot_topics")
                } catch (e: Exception) {
                    Logger2.warn("ServiceLocator", "MIGRATION_44_45, CAN NOT migrate data of hot_topics  ")
                }
                database.execSQL("DROP TABLE hot_topics")
                database.execSQL("ALTER TABLE hot_topics2 RENAME TO hot_topics")

                // accounts is rebuilt before bookmarks, whose new table below declares a foreign
                // key to accounts(id).
                database.execSQL("CREATE TABLE IF NOT EXISTS `accounts2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `first_name` TEXT, `last_name` TEXT, `username` TEXT, `email` TEXT, `auth_token` TEXT, `subscribed` INTEGER NOT NULL, `logged_in` INTEGER NOT NULL, `active` INTEGER NOT NULL, `anonymous` INTEGER NOT NULL, `user_ref` TEXT, `session_id` TEXT, `session_timestamp` INTEGER NOT NULL DEFAULT 0, `email_verified` INTEGER NOT NULL DEFAULT 0)")
                try {
                    database.execSQL("INSERT INTO accounts2 (id, first_name, last_name, username, email, auth_token, subscribed, logged_in, active, anonymous, user_ref, session_id, session_timestamp, email_verified) SELECT id, first_name, last_name, username, email, auth_token, subscribed, logged_in, active, anonymous, user_ref, session_id, IFNULL(session_timestamp, 0), IFNULL(email_verified, 0) FROM accounts")
                } catch (e: Exception) {
                    Logger2.warn("ServiceLocator", "MIGRATION_44_45, CAN NOT migrate data of accounts  ")
                }
                database.execSQL("DROP TABLE accounts")
                database.execSQL("ALTER TABLE accounts2 RENAME TO accounts")

                // The foreign keys name accounts and posts. Both tables exist under those names
                // once this block finishes, because posts is rebuilt and renamed right after this
                // step.
                database.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks2` (`accountId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `isBookmarked` INTEGER NOT NULL DEFAULT false, `lastReadPosition` INTEGER NOT NULL DEFAULT 0, `timestamp` INTEGER NOT NULL, `videoPosition` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`accountId`, `postId`), FOREIGN KEY(`accountId`) REFERENCES `accounts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`postId`) REFERENCES `posts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
                try {
                    // Only lastReadPosition and videoPosition get IFNULL. A NULL in isBookmarked
                    // or timestamp breaks a NOT NULL constraint, which aborts the whole INSERT;
                    // the catch below then logs a warning.
                    database.execSQL("INSERT INTO bookmarks2 (accountId, postId, isBookmarked, lastReadPosition, timestamp, videoPosition) SELECT accountId, postId, isBookmarked, IFNULL(lastReadPosition, 0), timestamp, IFNULL(videoPosition, 0) FROM bookmarks")
                } catch (e: Exception) {
                    Logger2.warn("ServiceLocator", "MIGRATION_44_45, CAN NOT migrate data of bookmarks  ")
                }
                database.execSQL("DROP TABLE bookmarks")
                database.execSQL("ALTER TABLE bookmarks2 RENAME TO bookmarks")

                database.execSQL("CREATE TABLE IF NOT EXISTS `posts2` (`id` INTEGER NOT NULL, `link` TEXT, `title` TEXT, `publish_date` INTEGER NOT NULL DEFAULT 0, `updated_date` INTEGER NOT NULL DEFAULT 0, `thumbnail` TEXT, `thumbnail_small` TEXT, `featured_video_url` TEXT, `featured_video_duration` TEXT, `featured_image_caption` TEXT, `teaser_video_url` TEXT, `share_image` TEXT, `content` TEXT, `content_json` TEXT, `tags_json` TEXT, `desc` TEXT, `primary_category_id` TEXT, `app_top_id` INTEGER NOT NULL DEFAULT 0, `recommend` INTEGER NOT NULL DEFAULT 0, `publisher` TEXT, `publisher_icon_url` TEXT, `enable_comment` INTEGER NOT NULL DEFAULT 1, `premium` INTEGER NOT NULL DEFAULT 0, `article_type` TEXT, `live_chat_url` TEXT, `live_info_json` TEXT, `country_json` TEXT, `site` TEXT, `like_count` INTEGER, `share_count` INTEGER, `read_count` INTEGER, `my_like` INTEGER, `my_share` INTEGER, `my_read` INTEGER, `comment_count` INTEGER, PRIMARY KEY(`id`))")
                try {
                    // SELECT * matches columns by position, so posts must have the same 35 columns
                    // in the same order as posts2, with no NULLs in its NOT NULL columns. If not,
                    // the insert throws, nothing is logged, and posts is recreated empty.
                    database.execSQL("INSERT INTO posts2  SELECT * FROM posts")
                } catch (ignore: java.lang.Exception) {

                }
                // Dropping posts and renaming posts2 into its place happens whether or not the
                // copy above succeeded.
                database.execSQL("DROP TABLE posts")
                database.execSQL("ALTER TABLE posts2 RENAME TO posts")

            }

            1 -> {
                // This variant only adds an index, so no table is rebuilt.
                Logger2.info("ServiceLocator", "MIGRATION_47_48")
                // IF NOT EXISTS makes this a no-op when the index is already there.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_bookmarks_postId` on bookmarks(postId)")

            }
             else -> super.migrate(database)
        }
    }
}
