/*
 * Supplies the schema callbacks for two separate SQLite databases through one RoomOpenDelegate,
 * and picks a branch in each call from the variant that the constructor chose. Each constructor
 * passes a schema version and two hashes to the superclass, and fixes which database object
 * onOpen() later hands the connection to. createAllTables() builds a fresh schema and records its
 * identity hash, and dropAllTables() removes the same data tables. onValidateSchema() rebuilds the
 * expected table descriptions in code, compares them with what TableInfo.read() finds on disk, and
 * reports the first mismatch. The cache side has one table; the post side has eighteen tables,
 * foreign keys and three indices, and turns on foreign key enforcement each time a connection
 * opens.
 */
package app.cache.impl

import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.lorlevex.news.cache.CacheDatabase_Impl
import com.lorlevex.news.db.PostDatabase_Impl

/**
 * Two constructors decide everything. Each one sets variant and database together, and every
 * override switches on variant, so one instance serves exactly one schema for its whole life.
 * Every when block sends any value other than 0 to the post branch, so an instance with a third
 * variant value would get the post schema in each method.
 */
public class SchemaOpenDelegate : RoomOpenDelegate {
  // 0 for the cache database, 1 for the post database.
  private val variant: Int

  /**
   * Holds a CacheDatabase_Impl when variant is 0 and a PostDatabase_Impl otherwise. onOpen() casts on
   * that basis, so any further constructor must set both fields to match.
   */
  private val database: RoomDatabase

  /**
   * The second string is the same identity hash that createAllTables() writes into room_master_table for
   * json_cache. A change to that table's DDL means changing both copies together.
   */
  public constructor(impl: CacheDatabase_Impl) : super(1, "3dcb581d3505caee0772dd3ba2b9632d",
      "fc377988610d9bc3fd2a62f21579d3cd") {
    // The first superclass argument, 1, is the cache schema's version. Of the two strings, only
    // the second appears again in this class, in the room_master_table insert. The third is not
    // used anywhere else here.
    variant = 0
    // The concrete impl is stored as RoomDatabase. onOpen() casts it back on the strength of
    // variant = 0, which is set on the line just above.
    database = impl
  }

  /**
   * The second string equals the hash createAllTables() inserts into room_master_table for the post schema. Keep
   * the two in step whenever any post table's DDL changes.
   */
  public constructor(impl: PostDatabase_Impl) : super(61, "7ce74e4d6de4d5da7b4256e7f4a12d32",
      "410bf49f1d2b8a825d11d1a028cda942") {
    // The version passed for the post schema is 61, against 1 for the cache schema, so the two
    // schemas carry separate version numbers and raising one leaves the other unchanged.
    variant = 1
    // Like the cache constructor, this pairs variant 1 with a PostDatabase_Impl, and the else
    // branch of onOpen() relies on that pairing for its cast.
    database = impl
  }

  /**
   * Both variants make the same library call, dropFtsSyncTriggers, on the connection before any
   * migration step. createAllTables() in this class creates no triggers of its own.
   */
  override fun onPreMigrate(connection: SQLiteConnection): Unit {
    when (variant) {
      0 -> dropFtsSyncTriggers(connection)

      else -> dropFtsSyncTriggers(connection)
    }
  }

  /**
   * Returns at once for both variants. All table and index creation happens in createAllTables(),
   * so nothing is left to do at this point.
   */
  override fun onCreate(connection: SQLiteConnection): Unit {
    when (variant) {
      0 -> return

      else -> return
    }
  }

  /**
   * Does nothing for either variant once migrations finish. The schema check after that comes only
   * from onValidateSchema().
   */
  override fun onPostMigrate(connection: SQLiteConnection): Unit {
    when (variant) {
      0 -> return

      else -> return
    }
  }

  // Enables foreign keys for the post database, then hands the connection to the database.
  override fun onOpen(connection: SQLiteConnection): Unit {
    when (variant) {
      // The cast holds only because the cache constructor is the one that sets variant to 0. If
      // the two fields ever disagreed, this line would throw ClassCastException on every open.
      0 -> (database as CacheDatabase_Impl).initInvalidationTracker(connection)

      else -> {
        // SQLite leaves foreign key enforcement off by default, and the setting lasts only for the
        // connection that issued it, so it is repeated on every open. It has no effect inside an
        // open transaction, which is why it runs before the connection is handed on. Without it,
        // neither the CASCADE on post_author_join nor the NO ACTION checks on bookmarks are
        // applied.
        connection.execSQL("PRAGMA foreign_keys = ON")
        (database as PostDatabase_Impl).initInvalidationTracker(connection)
      }
    }
  }

  // Creates every table and index, then stores the identity hash in room_master_table.
  override fun createAllTables(connection: SQLiteConnection): Unit {
    // Each branch creates its data tables first and room_master_table last. IF NOT EXISTS lets
    // each statement pass over a table that is already present.
    when (variant) {
      0 -> {
        // url is the only key column and is NOT NULL, so two rows can never share a url;
        // updatedTime is likewise NOT NULL with no default, so every insert must supply it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `json_cache` (`url` TEXT NOT NULL, `content` TEXT NOT NULL, `updatedTime` INTEGER NOT NULL, PRIMARY KEY(`url`))")
        // If room_master_table is already present, it is kept as it is and only its row is
        // rewritten by the next statement.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE with the fixed id 42 keeps at most one row in room_master_table.
        // Running this again replaces that row instead of adding a second one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3dcb581d3505caee0772dd3ba2b9632d')")
      }

      else -> {
        // posts has 45 columns, and validatePostTables() lists the same 45 with matching type,
        // nullability and DEFAULT text. The backticks let the SQL keyword desc serve as a column
        // name. NOT NULL columns with a DEFAULT, such as enable_comment DEFAULT 1, take that value
        // when an insert leaves them out. The count and my_ columns are nullable with no default,
        // so they can be NULL as well as 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`id` INTEGER NOT NULL, `link` TEXT, `title` TEXT, `publish_date` INTEGER NOT NULL DEFAULT 0, `updated_date` INTEGER NOT NULL DEFAULT 0, `thumbnail` TEXT, `thumbnail_small` TEXT, `featured_video_url` TEXT, `featured_audio_url` TEXT, `featured_video_duration` TEXT, `featured_image_caption` TEXT, `teaser_video_url` TEXT, `share_image` TEXT, `content` TEXT, `content_json` TEXT, `tags_json` TEXT, `desc` TEXT, `primary_category_id` TEXT, `app_top_id` INTEGER NOT NULL DEFAULT 0, `recommend` INTEGER NOT NULL DEFAULT 0, `publisher` TEXT, `publisher_icon_url` TEXT, `enable_comment` INTEGER NOT NULL DEFAULT 1, `premium` INTEGER NOT NULL DEFAULT 0, `article_type` TEXT, `live_chat_url` TEXT, `live_info_json` TEXT, `country_json` TEXT, `no_ads` INTEGER NOT NULL DEFAULT 1, `no_recommendation` INTEGER NOT NULL DEFAULT 1, `template` TEXT, `webview_url` TEXT, `square_image` TEXT, `no_update_date` INTEGER NOT NULL DEFAULT 1, `metas_json` TEXT, `terms` TEXT, `primary_category_name` TEXT, `site` TEXT, `like_count` INTEGER, `share_count` INTEGER, `read_count` INTEGER, `my_like` INTEGER, `my_share` INTEGER, `my_read` INTEGER, `comment_count` INTEGER, PRIMARY KEY(`id`))")
        // authors.post_id is a plain NOT NULL integer with no FOREIGN KEY clause, unlike
        // post_author_join.post_id. Deleting a post therefore leaves its authors rows in place.
        // slug is nullable and defaults to an empty text literal.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `authors` (`id` INTEGER NOT NULL, `name` TEXT, `bio` TEXT, `first_name` TEXT, `last_name` TEXT, `title` TEXT, `email` TEXT, `organization` TEXT, `website` TEXT, `gplus` TEXT, `twitter_id` TEXT, `show_twitter` TEXT, `facebook` TEXT, `avatar_url` TEXT, `photo_url` TEXT, `page_link` TEXT, `slug` TEXT DEFAULT '', `post_id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // With enforcement on from onOpen(), deleting a posts row also deletes its rows here. Changing
        // the id of a post that still has rows here is rejected, because ON UPDATE is NO ACTION.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `post_author_join` (`post_id` INTEGER NOT NULL, `author_id` INTEGER NOT NULL, `name` TEXT, `title` TEXT, `organization` TEXT, `first_name` TEXT, `last_name` TEXT, `avatar_url` TEXT, `photo_url` TEXT, `twitter_id` TEXT, `show_twitter` TEXT, `slug` TEXT, PRIMARY KEY(`post_id`, `author_id`), FOREIGN KEY(`post_id`) REFERENCES `posts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // category is keyed by id alone, so each category id exists once and carries a single
        // post_id value. path defaults to an empty text literal, while is_main_category and
        // post_id are NOT NULL with no default.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `slug` TEXT, `name` TEXT, `link` TEXT, `path` TEXT DEFAULT '', `img_url` TEXT, `is_main_category` INTEGER NOT NULL, `post_id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Author details are copied into author_ prefixed columns of the notification row rather
        // than referencing authors, so a notification keeps them whatever happens to the authors
        // table. Every author_ column is nullable, and only author_slug has a default.
        // publish_date and updated_date here have no default, unlike the posts columns of the same
        // names.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER NOT NULL, `read_timestamp` INTEGER NOT NULL, `link` TEXT, `title` TEXT, `publish_date` INTEGER NOT NULL, `updated_date` INTEGER NOT NULL, `thumbnail` TEXT, `thumbnail_small` TEXT, `featured_video_url` TEXT, `featured_audio_url` TEXT, `content` TEXT, `primary_cat_id` INTEGER, `term_top_parent` INTEGER, `live_info_json` TEXT, `deleted` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `author_id` INTEGER, `author_name` TEXT, `author_bio` TEXT, `author_first_name` TEXT, `author_last_name` TEXT, `author_title` TEXT, `author_email` TEXT, `author_organization` TEXT, `author_website` TEXT, `author_gplus` TEXT, `author_twitter_id` TEXT, `author_show_twitter` TEXT, `author_facebook` TEXT, `author_avatar_url` TEXT, `author_photo_url` TEXT, `author_page_link` TEXT, `author_slug` TEXT DEFAULT '', `author_post_id` INTEGER, PRIMARY KEY(`id`))")
        // With the composite key (category_id, post_id), a post can sit under many categories but
        // only once under each. No foreign keys are declared, so rows here stay when a post is
        // deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `home_cat_post_join` (`category_id` INTEGER NOT NULL, `post_id` INTEGER NOT NULL, `path` TEXT, PRIMARY KEY(`category_id`, `post_id`))")
        // term_id alone is the key. display_order defaults to 0 when an insert leaves it out,
        // while is_page must always be given.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `hot_topics` (`term_id` INTEGER NOT NULL, `is_page` INTEGER NOT NULL, `title` TEXT, `icon_url` TEXT, `display_order` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`term_id`))")
        // With AUTOINCREMENT, SQLite hands out ids larger than any it has issued before for this
        // table and tracks them in sqlite_sequence, so the id of a deleted account is not given
        // out again. bookmarks.accountId refers to this id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `accounts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `first_name` TEXT, `last_name` TEXT, `username` TEXT, `email` TEXT, `auth_token` TEXT, `subscribed` INTEGER NOT NULL, `logged_in` INTEGER NOT NULL, `active` INTEGER NOT NULL, `anonymous` INTEGER NOT NULL, `user_ref` TEXT, `session_id` TEXT, `session_timestamp` INTEGER NOT NULL DEFAULT 0, `email_verified` INTEGER NOT NULL DEFAULT 0, `newUserId` INTEGER NOT NULL DEFAULT 0)")
        // Both foreign keys use NO ACTION. With enforcement on, deleting an account or a post that
        // still has bookmarks fails at the end of that statement instead of removing the
        // bookmarks. The DEFAULT false on isBookmarked and isSync is stored by SQLite as 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`accountId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `isBookmarked` INTEGER NOT NULL DEFAULT false, `lastReadPosition` INTEGER NOT NULL DEFAULT 0, `timestamp` INTEGER NOT NULL, `videoPosition` INTEGER NOT NULL DEFAULT 0, `audioPosition` INTEGER NOT NULL DEFAULT 0, `isSync` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`accountId`, `postId`), FOREIGN KEY(`accountId`) REFERENCES `accounts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`postId`) REFERENCES `posts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // The composite primary key starts with accountId and already serves lookups by account,
        // so only postId gets its own index. The index also gives SQLite a direct way to find a
        // post's bookmarks when it checks the posts foreign key.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_bookmarks_postId` ON `bookmarks` (`postId`)")
        // A plain table with an autoincrement id and five nullable text columns, with no keys to
        // other tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `currentTermEnd` TEXT, `currentTermStart` TEXT, `planName` TEXT, `subsStatus` TEXT, `subsType` TEXT)")
        // Nine NOT NULL columns have no default (subAlreadyOwned, isLocalPurchase,
        // isEntitlementActive, willRenew, isFreeTrial, isGracePeriod, isAccountHold and the
        // autoincrement key aside), so inserts must supply them. purchaseTime, isExpired,
        // isCancelled, priceAmountMicros, deferDays and deferTime default to 0.
        // activeUntilMillisec is the only nullable INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `play_subscriptions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionStatusJson` TEXT, `subAlreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `platform` TEXT, `sku` TEXT, `regionId` TEXT, `packageName` TEXT, `subscriptionTitle` TEXT, `period` TEXT, `purchaseToken` TEXT, `purchaseTime` INTEGER NOT NULL DEFAULT 0, `isEntitlementActive` INTEGER NOT NULL, `willRenew` INTEGER NOT NULL, `isExpired` INTEGER NOT NULL DEFAULT 0, `isCancelled` INTEGER NOT NULL DEFAULT 0, `activeUntilMillisec` INTEGER, `isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, `isAccountHold` INTEGER NOT NULL, `orderId` TEXT, `priceAmountMicros` INTEGER NOT NULL DEFAULT 0, `priceCurrencyCode` TEXT, `deferDays` INTEGER NOT NULL DEFAULT 0, `deferTime` INTEGER NOT NULL DEFAULT 0)")
        // Each row holds only an autoincrement id, an action type and a timestamp, all NOT NULL.
        // No other table refers to this one.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `actions_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `action_type` INTEGER NOT NULL, `action_timestamp` INTEGER NOT NULL)")
        // editionId is the key. editionDate is the only nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `magazines` (`editionId` INTEGER NOT NULL, `editionDate` TEXT, `editionCatId` INTEGER NOT NULL, PRIMARY KEY(`editionId`))")
        // name, description and avatar are NOT NULL with no default, so every insert must supply
        // them. is_unmute defaults to true, stored as 1, and display_order defaults to 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notification_terms` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `avatar` TEXT NOT NULL, `is_unmute` INTEGER NOT NULL DEFAULT true, `display_order` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        // processTime and claimedAt are NOT NULL with no default. orderId is nullable and is
        // constrained by the unique index created next.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rewards` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT, `isRequested` INTEGER NOT NULL, `processTime` INTEGER NOT NULL, `rewardType` TEXT, `campaign` TEXT, `code` TEXT, `rewardId` TEXT, `claimedAt` INTEGER NOT NULL)")
        // A second row with the same non-null orderId is rejected. Rows whose orderId is NULL do
        // not clash with each other, because SQLite treats NULLs as distinct in a unique index.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_rewards_orderId` ON `rewards` (`orderId`)")
        // account_id is NOT NULL but has no FOREIGN KEY clause to accounts, so a config row is
        // neither checked against its account nor removed along with it. show_ads defaults to
        // true, stored as 1.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `display_configs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_id` INTEGER NOT NULL, `show_ads` INTEGER NOT NULL DEFAULT true)")
        // Keyed on (accountId, postId) like bookmarks, but without foreign keys. videoPosition has
        // no DEFAULT here, unlike bookmarks.videoPosition, so inserts must supply it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `read_histories` (`accountId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `videoPosition` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `postId`))")
        // Every column is NOT NULL. path and posts_link default to an empty text literal, and the
        // remaining text columns must be supplied.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `menu_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `section_type` TEXT NOT NULL, `cat_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `template` TEXT NOT NULL, `url` TEXT NOT NULL, `path` TEXT NOT NULL DEFAULT '', `avatar` TEXT NOT NULL, `posts_link` TEXT NOT NULL DEFAULT '')")
        // A non-unique index on path, so several menu items may share a path.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_menu_items_path` ON `menu_items` (`path`)")
        // Created last, after all eighteen post tables and their indices exist.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The same single-row replace as in the cache branch, this time writing the post schema's
        // hash.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7ce74e4d6de4d5da7b4256e7f4a12d32')")
      }
    }
  }

  // Drops every table of the database.
  override fun dropAllTables(connection: SQLiteConnection): Unit {
    // Each branch drops only the data tables of its own variant.
    when (variant) {
      0 -> {
        // Only json_cache is dropped. room_master_table and its row remain, so the next
        // createAllTables() finds the table and overwrites the same row.
        connection.execSQL("DROP TABLE IF EXISTS `json_cache`")
      }

      else -> {
        // This list must name the same 18 tables createAllTables() creates, or a table left out would survive
        // the drop. room_master_table is not listed and stays; only createAllTables() rewrites its row.
        connection.execSQL("DROP TABLE IF EXISTS `posts`")
        // IF EXISTS lets each statement succeed when its table is already gone, so a partly
        // dropped database can go through this list again without error.
        connection.execSQL("DROP TABLE IF EXISTS `authors`")
        connection.execSQL("DROP TABLE IF EXISTS `post_author_join`")
        connection.execSQL("DROP TABLE IF EXISTS `category`")
        connection.execSQL("DROP TABLE IF EXISTS `notifications`")
        connection.execSQL("DROP TABLE IF EXISTS `home_cat_post_join`")
        connection.execSQL("DROP TABLE IF EXISTS `hot_topics`")
        connection.execSQL("DROP TABLE IF EXISTS `accounts`")
        connection.execSQL("DROP TABLE IF EXISTS `bookmarks`")
        connection.execSQL("DROP TABLE IF EXISTS `subscriptions`")
        connection.execSQL("DROP TABLE IF EXISTS `play_subscriptions`")
        connection.execSQL("DROP TABLE IF EXISTS `actions_log`")
        connection.execSQL("DROP TABLE IF EXISTS `magazines`")
        connection.execSQL("DROP TABLE IF EXISTS `notification_terms`")
        connection.execSQL("DROP TABLE IF EXISTS `rewards`")
        connection.execSQL("DROP TABLE IF EXISTS `display_configs`")
        connection.execSQL("DROP TABLE IF EXISTS `read_histories`")
        // SQLite removes a table's indexes together with the table. That is why
        // index_bookmarks_postId, index_rewards_orderId and index_menu_items_path need no DROP
        // INDEX statements here.
        connection.execSQL("DROP TABLE IF EXISTS `menu_items`")
      }
    }
  }

  // Checks that every table on disk matches the expected schema.
  override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult = when (variant) {
    // The cache check covers a single table, so it returns its result straight from this branch
    // instead of going through a helper.
    0 -> {
      // Each expected column mirrors its DDL in createAllTables(): the type, the NOT NULL flag as true or false,
      // and the DEFAULT text. url carries 1 because it is the PRIMARY KEY column; the others carry
      // 0.
      val _columnsJsonCache: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
      _columnsJsonCache.put("url", TableInfo.Column("url", "TEXT", true, 1, null, 1))
      _columnsJsonCache.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
      _columnsJsonCache.put("updatedTime", TableInfo.Column("updatedTime", "INTEGER", true, 0, null, 1))
      // Both sets stay empty, matching the DDL, which has no FOREIGN KEY clause and no CREATE
      // INDEX for json_cache.
      val _foreignKeysJsonCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesJsonCache: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoJsonCache: TableInfo = TableInfo("json_cache", _columnsJsonCache, _foreignKeysJsonCache, _indicesJsonCache)
      // TableInfo.read builds the same kind of description from the table actually present on the
      // connection. The comparison therefore reflects what is on disk, whatever createAllTables()
      // would produce.
      val _existingJsonCache: TableInfo = TableInfo.read(connection, "json_cache")
      // On a mismatch the message names the table and its entity class and prints both
      // descriptions, expected first and found second, so the differing part can be read straight
      // off.
      if (!_infoJsonCache.equals(_existingJsonCache)) {
        RoomOpenDelegate.ValidationResult(false, "json_cache(com.lorlevex.news.cache.JsonCacheEntity).\n Expected:\n" +
            _infoJsonCache + "\n Found:\n" + _existingJsonCache)
      } else {
        // A match returns true with a null message, and only then does the cache schema count as
        // valid.
        RoomOpenDelegate.ValidationResult(true, null)
      }
    }

    else -> validatePostTables(connection)
  }

  /**
   * Compares the 18 post tables in the order createAllTables() creates them and returns at the first one that
   * differs. A later mismatch stays unreported until every earlier table matches.
   */
  private fun validatePostTables(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
    // Each table goes through the same steps. Build the expected columns, foreign keys and
    // indices; wrap them in a TableInfo; read the on-disk TableInfo under the same name; return a
    // failure if the two differ.
    val _columnsPosts: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    // The third argument mirrors NOT NULL and the fifth the DEFAULT text. id is true with no
    // default, and publish_date just below is true with the text "0", both as in the DDL.
    _columnsPosts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    _columnsPosts.put("link", TableInfo.Column("link", "TEXT", false, 0, null, 1))
    _columnsPosts.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
    _columnsPosts.put("publish_date", TableInfo.Column("publish_date", "INTEGER", true, 0, "0", 1))
    _columnsPosts.put("updated_date", TableInfo.Column("updated_date", "INTEGER", true, 0, "0", 1))
    _columnsPosts.put("thumbnail", TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1))
    _columnsPosts.put("thumbnail_small", TableInfo.Column("thumbnail_small", "TEXT", false, 0, null, 1))
    _columnsPosts.put("featured_video_url", TableInfo.Column("featured_video_url", "TEXT", false, 0, null, 1))
    _columnsPosts.put("featured_audio_url", TableInfo.Column("featured_audio_url", "TEXT", false, 0, null, 1))
    _columnsPosts.put("featured_video_duration", TableInfo.Column("featured_video_duration", "TEXT", false, 0, null, 1))
    _columnsPosts.put("featured_image_caption", TableInfo.Column("featured_image_caption", "TEXT", false, 0, null, 1))
    _columnsPosts.put("teaser_video_url", TableInfo.Column("teaser_video_url", "TEXT", false, 0, null, 1))
    _columnsPosts.put("share_image", TableInfo.Column("share_image", "TEXT", false, 0, null, 1))
    _columnsPosts.put("content", TableInfo.Column("content", "TEXT", false, 0, null, 1))
    _columnsPosts.put("content_json", TableInfo.Column("content_json", "TEXT", false, 0, null, 1))
    _columnsPosts.put("tags_json", TableInfo.Column("tags_json", "TEXT", false, 0, null, 1))
    // The expected name is the bare text desc. The backticks in the DDL only quote it and are not
    // part of the column name.
    _columnsPosts.put("desc", TableInfo.Column("desc", "TEXT", false, 0, null, 1))
    _columnsPosts.put("primary_category_id", TableInfo.Column("primary_category_id", "TEXT", false, 0, null, 1))
    _columnsPosts.put("app_top_id", TableInfo.Column("app_top_id", "INTEGER", true, 0, "0", 1))
    _columnsPosts.put("recommend", TableInfo.Column("recommend", "INTEGER", true, 0, "0", 1))
    _columnsPosts.put("publisher", TableInfo.Column("publisher", "TEXT", false, 0, null, 1))
    _columnsPosts.put("publisher_icon_url", TableInfo.Column("publisher_icon_url", "TEXT", false, 0, null, 1))
    // enable_comment, no_ads, no_recommendation and no_update_date expect the DEFAULT text "1".
    // Changing one of those defaults in the DDL without changing it here makes a freshly created
    // database fail this check.
    _columnsPosts.put("enable_comment", TableInfo.Column("enable_comment", "INTEGER", true, 0, "1", 1))
    _columnsPosts.put("premium", TableInfo.Column("premium", "INTEGER", true, 0, "0", 1))
    _columnsPosts.put("article_type", TableInfo.Column("article_type", "TEXT", false, 0, null, 1))
    _columnsPosts.put("live_chat_url", TableInfo.Column("live_chat_url", "TEXT", false, 0, null, 1))
    _columnsPosts.put("live_info_json", TableInfo.Column("live_info_json", "TEXT", false, 0, null, 1))
    _columnsPosts.put("country_json", TableInfo.Column("country_json", "TEXT", false, 0, null, 1))
    _columnsPosts.put("no_ads", TableInfo.Column("no_ads", "INTEGER", true, 0, "1", 1))
    _columnsPosts.put("no_recommendation", TableInfo.Column("no_recommendation", "INTEGER", true, 0, "1", 1))
    _columnsPosts.put("template", TableInfo.Column("template", "TEXT", false, 0, null, 1))
    _columnsPosts.put("webview_url", TableInfo.Column("webview_url", "TEXT", false, 0, null, 1))
    _columnsPosts.put("square_image", TableInfo.Column("square_image", "TEXT", false, 0, null, 1))
    _columnsPosts.put("no_update_date", TableInfo.Column("no_update_date", "INTEGER", true, 0, "1", 1))
    _columnsPosts.put("metas_json", TableInfo.Column("metas_json", "TEXT", false, 0, null, 1))
    _columnsPosts.put("terms", TableInfo.Column("terms", "TEXT", false, 0, null, 1))
    _columnsPosts.put("primary_category_name", TableInfo.Column("primary_category_name", "TEXT", false, 0, null, 1))
    _columnsPosts.put("site", TableInfo.Column("site", "TEXT", false, 0, null, 1))
    // The six count and my_ columns expect notNull false and no default, matching their bare
    // INTEGER declarations.
    _columnsPosts.put("like_count", TableInfo.Column("like_count", "INTEGER", false, 0, null, 1))
    _columnsPosts.put("share_count", TableInfo.Column("share_count", "INTEGER", false, 0, null, 1))
    _columnsPosts.put("read_count", TableInfo.Column("read_count", "INTEGER", false, 0, null, 1))
    _columnsPosts.put("my_like", TableInfo.Column("my_like", "INTEGER", false, 0, null, 1))
    _columnsPosts.put("my_share", TableInfo.Column("my_share", "INTEGER", false, 0, null, 1))
    _columnsPosts.put("my_read", TableInfo.Column("my_read", "INTEGER", false, 0, null, 1))
    _columnsPosts.put("comment_count", TableInfo.Column("comment_count", "INTEGER", false, 0, null, 1))
    val _foreignKeysPosts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesPosts: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoPosts: TableInfo = TableInfo("posts", _columnsPosts, _foreignKeysPosts, _indicesPosts)
    // If posts is missing on disk, the description read back has no columns and cannot equal the
    // 45-column expectation, so the check fails at this first table.
    val _existingPosts: TableInfo = TableInfo.read(connection, "posts")
    if (!_infoPosts.equals(_existingPosts)) {
      return RoomOpenDelegate.ValidationResult(false, "posts(com.lorlevex.news.db.entities.PostEntity).\n Expected:\n" + _infoPosts +
          "\n Found:\n" + _existingPosts)
    }
    val _columnsAuthors: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    _columnsAuthors.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    _columnsAuthors.put("name", TableInfo.Column("name", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("bio", TableInfo.Column("bio", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("first_name", TableInfo.Column("first_name", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("last_name", TableInfo.Column("last_name", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("email", TableInfo.Column("email", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("organization", TableInfo.Column("organization", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("website", TableInfo.Column("website", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("gplus", TableInfo.Column("gplus", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("twitter_id", TableInfo.Column("twitter_id", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("show_twitter", TableInfo.Column("show_twitter", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("facebook", TableInfo.Column("facebook", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("avatar_url", TableInfo.Column("avatar_url", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("photo_url", TableInfo.Column("photo_url", "TEXT", false, 0, null, 1))
    _columnsAuthors.put("page_link", TableInfo.Column("page_link", "TEXT", false, 0, null, 1))
    // The expected default is the quoted empty literal, exactly as the DDL writes it, with notNull
    // false. A default written differently in the DDL would make the two disagree.
    _columnsAuthors.put("slug", TableInfo.Column("slug", "TEXT", false, 0, "''", 1))
    // post_id is NOT NULL, but no foreign key is expected, so the authors set of foreign keys
    // stays empty.
    _columnsAuthors.put("post_id", TableInfo.Column("post_id", "INTEGER", true, 0, null, 1))
    val _foreignKeysAuthors: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesAuthors: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoAuthors: TableInfo = TableInfo("authors", _columnsAuthors, _foreignKeysAuthors, _indicesAuthors)
    val _existingAuthors: TableInfo = TableInfo.read(connection, "authors")
    if (!_infoAuthors.equals(_existingAuthors)) {
      return RoomOpenDelegate.ValidationResult(false, "authors(com.lorlevex.news.db.entities.AuthorEntity).\n Expected:\n" +
          _infoAuthors + "\n Found:\n" + _existingAuthors)
    }
    val _columnsPostAuthorJoin: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    // post_id and author_id carry key positions 1 and 2 because PRIMARY KEY(post_id, author_id)
    // lists them in that order. Reordering the key in the DDL would swap these two numbers.
    _columnsPostAuthorJoin.put("post_id", TableInfo.Column("post_id", "INTEGER", true, 1, null, 1))
    _columnsPostAuthorJoin.put("author_id", TableInfo.Column("author_id", "INTEGER", true, 2, null, 1))
    _columnsPostAuthorJoin.put("name", TableInfo.Column("name", "TEXT", false, 0, null, 1))
    _columnsPostAuthorJoin.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
    _columnsPostAuthorJoin.put("organization", TableInfo.Column("organization", "TEXT", false, 0, null, 1))
    _columnsPostAuthorJoin.put("first_name", TableInfo.Column("first_name", "TEXT", false, 0, null, 1))
    _columnsPostAuthorJoin.put("last_name", TableInfo.Column("last_name", "TEXT", false, 0, null, 1))
    _columnsPostAuthorJoin.put("avatar_url", TableInfo.Column("avatar_url", "TEXT", false, 0, null, 1))
    _columnsPostAuthorJoin.put("photo_url", TableInfo.Column("photo_url", "TEXT", false, 0, null, 1))
    _columnsPostAuthorJoin.put("twitter_id", TableInfo.Column("twitter_id", "TEXT", false, 0, null, 1))
    _columnsPostAuthorJoin.put("show_twitter", TableInfo.Column("show_twitter", "TEXT", false, 0, null, 1))
    _columnsPostAuthorJoin.put("slug", TableInfo.Column("slug", "TEXT", false, 0, null, 1))
    val _foreignKeysPostAuthorJoin: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // The arguments run in this order: referenced table posts, ON DELETE CASCADE, ON UPDATE NO
    // ACTION, local column post_id, referenced column id. Together they mirror the FOREIGN KEY
    // clause of post_author_join.
    _foreignKeysPostAuthorJoin.add(TableInfo.ForeignKey("posts", "CASCADE", "NO ACTION", listOf("post_id"), listOf("id")))
    val _indicesPostAuthorJoin: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoPostAuthorJoin: TableInfo = TableInfo("post_author_join", _columnsPostAuthorJoin, _foreignKeysPostAuthorJoin, _indicesPostAuthorJoin)
    val _existingPostAuthorJoin: TableInfo = TableInfo.read(connection, "post_author_join")
    if (!_infoPostAuthorJoin.equals(_existingPostAuthorJoin)) {
      return RoomOpenDelegate.ValidationResult(false, "post_author_join(com.lorlevex.news.db.entities.PostAuthorJoin).\n Expected:\n" +
          _infoPostAuthorJoin + "\n Found:\n" + _existingPostAuthorJoin)
    }
    val _columnsCategory: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    _columnsCategory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    _columnsCategory.put("slug", TableInfo.Column("slug", "TEXT", false, 0, null, 1))
    _columnsCategory.put("name", TableInfo.Column("name", "TEXT", false, 0, null, 1))
    _columnsCategory.put("link", TableInfo.Column("link", "TEXT", false, 0, null, 1))
    // path expects the quoted empty default and nullability, so both the DEFAULT and the missing
    // NOT NULL in the DDL are checked.
    _columnsCategory.put("path", TableInfo.Column("path", "TEXT", false, 0, "''", 1))
    _columnsCategory.put("img_url", TableInfo.Column("img_url", "TEXT", false, 0, null, 1))
    // is_main_category and post_id expect NOT NULL with no default, as declared.
    _columnsCategory.put("is_main_category", TableInfo.Column("is_main_category", "INTEGER", true, 0, null, 1))
    _columnsCategory.put("post_id", TableInfo.Column("post_id", "INTEGER", true, 0, null, 1))
    val _foreignKeysCategory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCategory: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoCategory: TableInfo = TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory)
    val _existingCategory: TableInfo = TableInfo.read(connection, "category")
    if (!_infoCategory.equals(_existingCategory)) {
      return RoomOpenDelegate.ValidationResult(false, "category(com.lorlevex.news.db.entities.CategoryEntity).\n Expected:\n" +
          _infoCategory + "\n Found:\n" + _existingCategory)
    }
    val _columnsNotifications: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    _columnsNotifications.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    // read_timestamp, publish_date, updated_date, deleted and seen are the NOT NULL columns of
    // notifications, none of them with a default.
    _columnsNotifications.put("read_timestamp", TableInfo.Column("read_timestamp", "INTEGER", true, 0, null, 1))
    _columnsNotifications.put("link", TableInfo.Column("link", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("publish_date", TableInfo.Column("publish_date", "INTEGER", true, 0, null, 1))
    _columnsNotifications.put("updated_date", TableInfo.Column("updated_date", "INTEGER", true, 0, null, 1))
    _columnsNotifications.put("thumbnail", TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("thumbnail_small", TableInfo.Column("thumbnail_small", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("featured_video_url", TableInfo.Column("featured_video_url", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("featured_audio_url", TableInfo.Column("featured_audio_url", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("content", TableInfo.Column("content", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("primary_cat_id", TableInfo.Column("primary_cat_id", "INTEGER", false, 0, null, 1))
    _columnsNotifications.put("term_top_parent", TableInfo.Column("term_top_parent", "INTEGER", false, 0, null, 1))
    _columnsNotifications.put("live_info_json", TableInfo.Column("live_info_json", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, 1))
    _columnsNotifications.put("seen", TableInfo.Column("seen", "INTEGER", true, 0, null, 1))
    _columnsNotifications.put("author_id", TableInfo.Column("author_id", "INTEGER", false, 0, null, 1))
    _columnsNotifications.put("author_name", TableInfo.Column("author_name", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_bio", TableInfo.Column("author_bio", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_first_name", TableInfo.Column("author_first_name", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_last_name", TableInfo.Column("author_last_name", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_title", TableInfo.Column("author_title", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_email", TableInfo.Column("author_email", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_organization", TableInfo.Column("author_organization", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_website", TableInfo.Column("author_website", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_gplus", TableInfo.Column("author_gplus", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_twitter_id", TableInfo.Column("author_twitter_id", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_show_twitter", TableInfo.Column("author_show_twitter", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_facebook", TableInfo.Column("author_facebook", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_avatar_url", TableInfo.Column("author_avatar_url", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_photo_url", TableInfo.Column("author_photo_url", "TEXT", false, 0, null, 1))
    _columnsNotifications.put("author_page_link", TableInfo.Column("author_page_link", "TEXT", false, 0, null, 1))
    // author_slug is the only author_ column that expects a default, the quoted empty literal from
    // the DDL.
    _columnsNotifications.put("author_slug", TableInfo.Column("author_slug", "TEXT", false, 0, "''", 1))
    _columnsNotifications.put("author_post_id", TableInfo.Column("author_post_id", "INTEGER", false, 0, null, 1))
    val _foreignKeysNotifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesNotifications: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoNotifications: TableInfo = TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications)
    val _existingNotifications: TableInfo = TableInfo.read(connection, "notifications")
    if (!_infoNotifications.equals(_existingNotifications)) {
      return RoomOpenDelegate.ValidationResult(false, "notifications(com.lorlevex.news.db.entities.NotificationEntity).\n Expected:\n" +
          _infoNotifications + "\n Found:\n" + _existingNotifications)
    }
    val _columnsHomeCatPostJoin: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    // category_id is position 1 and post_id is position 2, following PRIMARY KEY(category_id,
    // post_id).
    _columnsHomeCatPostJoin.put("category_id", TableInfo.Column("category_id", "INTEGER", true, 1, null, 1))
    _columnsHomeCatPostJoin.put("post_id", TableInfo.Column("post_id", "INTEGER", true, 2, null, 1))
    _columnsHomeCatPostJoin.put("path", TableInfo.Column("path", "TEXT", false, 0, null, 1))
    val _foreignKeysHomeCatPostJoin: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesHomeCatPostJoin: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoHomeCatPostJoin: TableInfo = TableInfo("home_cat_post_join", _columnsHomeCatPostJoin, _foreignKeysHomeCatPostJoin, _indicesHomeCatPostJoin)
    val _existingHomeCatPostJoin: TableInfo = TableInfo.read(connection, "home_cat_post_join")
    if (!_infoHomeCatPostJoin.equals(_existingHomeCatPostJoin)) {
      return RoomOpenDelegate.ValidationResult(false, "home_cat_post_join(com.lorlevex.news.db.entities.HomeCatPostJoin).\n Expected:\n" +
          _infoHomeCatPostJoin + "\n Found:\n" + _existingHomeCatPostJoin)
    }
    val _columnsHotTopics: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    _columnsHotTopics.put("term_id", TableInfo.Column("term_id", "INTEGER", true, 1, null, 1))
    _columnsHotTopics.put("is_page", TableInfo.Column("is_page", "INTEGER", true, 0, null, 1))
    _columnsHotTopics.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
    _columnsHotTopics.put("icon_url", TableInfo.Column("icon_url", "TEXT", false, 0, null, 1))
    // display_order expects notNull true and the default text "0".
    _columnsHotTopics.put("display_order", TableInfo.Column("display_order", "INTEGER", true, 0, "0", 1))
    val _foreignKeysHotTopics: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesHotTopics: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoHotTopics: TableInfo = TableInfo("hot_topics", _columnsHotTopics, _foreignKeysHotTopics, _indicesHotTopics)
    val _existingHotTopics: TableInfo = TableInfo.read(connection, "hot_topics")
    if (!_infoHotTopics.equals(_existingHotTopics)) {
      return RoomOpenDelegate.ValidationResult(false, "hot_topics(com.lorlevex.news.db.entities.HotTopicEntity).\n Expected:\n" +
          _infoHotTopics + "\n Found:\n" + _existingHotTopics)
    }
    val _columnsAccounts: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    // id expects key position 1 and notNull true. TableInfo.Column has no AUTOINCREMENT flag, so
    // that keyword in the DDL is not part of this comparison.
    _columnsAccounts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    _columnsAccounts.put("first_name", TableInfo.Column("first_name", "TEXT", false, 0, null, 1))
    _columnsAccounts.put("last_name", TableInfo.Column("last_name", "TEXT", false, 0, null, 1))
    _columnsAccounts.put("username", TableInfo.Column("username", "TEXT", false, 0, null, 1))
    _columnsAccounts.put("email", TableInfo.Column("email", "TEXT", false, 0, null, 1))
    _columnsAccounts.put("auth_token", TableInfo.Column("auth_token", "TEXT", false, 0, null, 1))
    _columnsAccounts.put("subscribed", TableInfo.Column("subscribed", "INTEGER", true, 0, null, 1))
    _columnsAccounts.put("logged_in", TableInfo.Column("logged_in", "INTEGER", true, 0, null, 1))
    _columnsAccounts.put("active", TableInfo.Column("active", "INTEGER", true, 0, null, 1))
    _columnsAccounts.put("anonymous", TableInfo.Column("anonymous", "INTEGER", true, 0, null, 1))
    _columnsAccounts.put("user_ref", TableInfo.Column("user_ref", "TEXT", false, 0, null, 1))
    _columnsAccounts.put("session_id", TableInfo.Column("session_id", "TEXT", false, 0, null, 1))
    _columnsAccounts.put("session_timestamp", TableInfo.Column("session_timestamp", "INTEGER", true, 0, "0", 1))
    _columnsAccounts.put("email_verified", TableInfo.Column("email_verified", "INTEGER", true, 0, "0", 1))
    // session_timestamp, email_verified and newUserId all expect notNull true with the default
    // text "0".
    _columnsAccounts.put("newUserId", TableInfo.Column("newUserId", "INTEGER", true, 0, "0", 1))
    val _foreignKeysAccounts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoAccounts: TableInfo = TableInfo("accounts", _columnsAccounts, _foreignKeysAccounts, _indicesAccounts)
    val _existingAccounts: TableInfo = TableInfo.read(connection, "accounts")
    if (!_infoAccounts.equals(_existingAccounts)) {
      return RoomOpenDelegate.ValidationResult(false, "accounts(com.lorlevex.news.db.entities.AccountEntity).\n Expected:\n" +
          _infoAccounts + "\n Found:\n" + _existingAccounts)
    }
    val _columnsBookmarks: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    _columnsBookmarks.put("accountId", TableInfo.Column("accountId", "INTEGER", true, 1, null, 1))
    _columnsBookmarks.put("postId", TableInfo.Column("postId", "INTEGER", true, 2, null, 1))
    // isBookmarked and isSync expect the default text "false", as the DDL writes it, not the
    // stored value 0.
    _columnsBookmarks.put("isBookmarked", TableInfo.Column("isBookmarked", "INTEGER", true, 0, "false", 1))
    _columnsBookmarks.put("lastReadPosition", TableInfo.Column("lastReadPosition", "INTEGER", true, 0, "0", 1))
    _columnsBookmarks.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
    _columnsBookmarks.put("videoPosition", TableInfo.Column("videoPosition", "INTEGER", true, 0, "0", 1))
    _columnsBookmarks.put("audioPosition", TableInfo.Column("audioPosition", "INTEGER", true, 0, "0", 1))
    _columnsBookmarks.put("isSync", TableInfo.Column("isSync", "INTEGER", true, 0, "false", 1))
    val _foreignKeysBookmarks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // Two foreign keys are expected, both NO ACTION for delete and update: accountId to
    // accounts.id and postId to posts.id.
    _foreignKeysBookmarks.add(TableInfo.ForeignKey("accounts", "NO ACTION", "NO ACTION", listOf("accountId"), listOf("id")))
    _foreignKeysBookmarks.add(TableInfo.ForeignKey("posts", "NO ACTION", "NO ACTION", listOf("postId"), listOf("id")))
    val _indicesBookmarks: MutableSet<TableInfo.Index> = mutableSetOf()
    // The name, the uniqueness flag false, the column postId and the order ASC mirror the CREATE
    // INDEX statement. ASC is expected because that statement names no order and SQLite's default
    // is ascending.
    _indicesBookmarks.add(TableInfo.Index("index_bookmarks_postId", false, listOf("postId"), listOf("ASC")))
    val _infoBookmarks: TableInfo = TableInfo("bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks)
    val _existingBookmarks: TableInfo = TableInfo.read(connection, "bookmarks")
    if (!_infoBookmarks.equals(_existingBookmarks)) {
      return RoomOpenDelegate.ValidationResult(false, "bookmarks(com.lorlevex.news.db.entities.Bookmark).\n Expected:\n" +
          _infoBookmarks + "\n Found:\n" + _existingBookmarks)
    }
    val _columnsSubscriptions: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    // id is the only NOT NULL column. The five text columns expect notNull false with no default.
    _columnsSubscriptions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    _columnsSubscriptions.put("currentTermEnd", TableInfo.Column("currentTermEnd", "TEXT", false, 0, null, 1))
    _columnsSubscriptions.put("currentTermStart", TableInfo.Column("currentTermStart", "TEXT", false, 0, null, 1))
    _columnsSubscriptions.put("planName", TableInfo.Column("planName", "TEXT", false, 0, null, 1))
    _columnsSubscriptions.put("subsStatus", TableInfo.Column("subsStatus", "TEXT", false, 0, null, 1))
    _columnsSubscriptions.put("subsType", TableInfo.Column("subsType", "TEXT", false, 0, null, 1))
    val _foreignKeysSubscriptions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSubscriptions: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoSubscriptions: TableInfo = TableInfo("subscriptions", _columnsSubscriptions, _foreignKeysSubscriptions, _indicesSubscriptions)
    val _existingSubscriptions: TableInfo = TableInfo.read(connection, "subscriptions")
    if (!_infoSubscriptions.equals(_existingSubscriptions)) {
      return RoomOpenDelegate.ValidationResult(false, "subscriptions(com.lorlevex.news.db.entities.WebSubscriptionEntity).\n Expected:\n" +
          _infoSubscriptions + "\n Found:\n" + _existingSubscriptions)
    }
    val _columnsPlaySubscriptions: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    // primaryKey, not id, is this table's key column, at position 1.
    _columnsPlaySubscriptions.put("primaryKey", TableInfo.Column("primaryKey", "INTEGER", true, 1, null, 1))
    _columnsPlaySubscriptions.put("subscriptionStatusJson", TableInfo.Column("subscriptionStatusJson", "TEXT", false, 0, null, 1))
    _columnsPlaySubscriptions.put("subAlreadyOwned", TableInfo.Column("subAlreadyOwned", "INTEGER", true, 0, null, 1))
    _columnsPlaySubscriptions.put("isLocalPurchase", TableInfo.Column("isLocalPurchase", "INTEGER", true, 0, null, 1))
    _columnsPlaySubscriptions.put("platform", TableInfo.Column("platform", "TEXT", false, 0, null, 1))
    _columnsPlaySubscriptions.put("sku", TableInfo.Column("sku", "TEXT", false, 0, null, 1))
    _columnsPlaySubscriptions.put("regionId", TableInfo.Column("regionId", "TEXT", false, 0, null, 1))
    _columnsPlaySubscriptions.put("packageName", TableInfo.Column("packageName", "TEXT", false, 0, null, 1))
    _columnsPlaySubscriptions.put("subscriptionTitle", TableInfo.Column("subscriptionTitle", "TEXT", false, 0, null, 1))
    _columnsPlaySubscriptions.put("period", TableInfo.Column("period", "TEXT", false, 0, null, 1))
    _columnsPlaySubscriptions.put("purchaseToken", TableInfo.Column("purchaseToken", "TEXT", false, 0, null, 1))
    // The six columns that default to 0 in the DDL expect the text "0" here. The other NOT NULL
    // columns expect no default.
    _columnsPlaySubscriptions.put("purchaseTime", TableInfo.Column("purchaseTime", "INTEGER", true, 0, "0", 1))
    _columnsPlaySubscriptions.put("isEntitlementActive", TableInfo.Column("isEntitlementActive", "INTEGER", true, 0, null, 1))
    _columnsPlaySubscriptions.put("willRenew", TableInfo.Column("willRenew", "INTEGER", true, 0, null, 1))
    _columnsPlaySubscriptions.put("isExpired", TableInfo.Column("isExpired", "INTEGER", true, 0, "0", 1))
    _columnsPlaySubscriptions.put("isCancelled", TableInfo.Column("isCancelled", "INTEGER", true, 0, "0", 1))
    // activeUntilMillisec expects notNull false, the only nullable INTEGER in this table.
    _columnsPlaySubscriptions.put("activeUntilMillisec", TableInfo.Column("activeUntilMillisec", "INTEGER", false, 0, null, 1))
    _columnsPlaySubscriptions.put("isFreeTrial", TableInfo.Column("isFreeTrial", "INTEGER", true, 0, null, 1))
    _columnsPlaySubscriptions.put("isGracePeriod", TableInfo.Column("isGracePeriod", "INTEGER", true, 0, null, 1))
    _columnsPlaySubscriptions.put("isAccountHold", TableInfo.Column("isAccountHold", "INTEGER", true, 0, null, 1))
    _columnsPlaySubscriptions.put("orderId", TableInfo.Column("orderId", "TEXT", false, 0, null, 1))
    _columnsPlaySubscriptions.put("priceAmountMicros", TableInfo.Column("priceAmountMicros", "INTEGER", true, 0, "0", 1))
    _columnsPlaySubscriptions.put("priceCurrencyCode", TableInfo.Column("priceCurrencyCode", "TEXT", false, 0, null, 1))
    _columnsPlaySubscriptions.put("deferDays", TableInfo.Column("deferDays", "INTEGER", true, 0, "0", 1))
    _columnsPlaySubscriptions.put("deferTime", TableInfo.Column("deferTime", "INTEGER", true, 0, "0", 1))
    val _foreignKeysPlaySubscriptions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesPlaySubscriptions: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoPlaySubscriptions: TableInfo = TableInfo("play_subscriptions", _columnsPlaySubscriptions, _foreignKeysPlaySubscriptions, _indicesPlaySubscriptions)
    val _existingPlaySubscriptions: TableInfo = TableInfo.read(connection, "play_subscriptions")
    if (!_infoPlaySubscriptions.equals(_existingPlaySubscriptions)) {
      return RoomOpenDelegate.ValidationResult(false, "play_subscriptions(com.lorlevex.news.db.entities.EpochSubscription).\n Expected:\n" +
          _infoPlaySubscriptions + "\n Found:\n" + _existingPlaySubscriptions)
    }
    val _columnsActionsLog: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    // Three NOT NULL INTEGER columns with no defaults, id at key position 1.
    _columnsActionsLog.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    _columnsActionsLog.put("action_type", TableInfo.Column("action_type", "INTEGER", true, 0, null, 1))
    _columnsActionsLog.put("action_timestamp", TableInfo.Column("action_timestamp", "INTEGER", true, 0, null, 1))
    val _foreignKeysActionsLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesActionsLog: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoActionsLog: TableInfo = TableInfo("actions_log", _columnsActionsLog, _foreignKeysActionsLog, _indicesActionsLog)
    val _existingActionsLog: TableInfo = TableInfo.read(connection, "actions_log")
    if (!_infoActionsLog.equals(_existingActionsLog)) {
      return RoomOpenDelegate.ValidationResult(false, "actions_log(com.lorlevex.news.db.entities.ActionLogEntity).\n Expected:\n" +
          _infoActionsLog + "\n Found:\n" + _existingActionsLog)
    }
    val _columnsMagazines: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    // editionId is the key and editionCatId is NOT NULL. editionDate is the only nullable column.
    _columnsMagazines.put("editionId", TableInfo.Column("editionId", "INTEGER", true, 1, null, 1))
    _columnsMagazines.put("editionDate", TableInfo.Column("editionDate", "TEXT", false, 0, null, 1))
    _columnsMagazines.put("editionCatId", TableInfo.Column("editionCatId", "INTEGER", true, 0, null, 1))
    val _foreignKeysMagazines: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesMagazines: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoMagazines: TableInfo = TableInfo("magazines", _columnsMagazines, _foreignKeysMagazines, _indicesMagazines)
    val _existingMagazines: TableInfo = TableInfo.read(connection, "magazines")
    if (!_infoMagazines.equals(_existingMagazines)) {
      return RoomOpenDelegate.ValidationResult(false, "magazines(com.lorlevex.news.db.entities.MagazineEntity).\n Expected:\n" +
          _infoMagazines + "\n Found:\n" + _existingMagazines)
    }
    val _columnsNotificationTerms: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    _columnsNotificationTerms.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    // name, description and avatar expect notNull true, matching their NOT NULL TEXT declarations.
    _columnsNotificationTerms.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
    _columnsNotificationTerms.put("description", TableInfo.Column("description", "TEXT", true, 0, null, 1))
    _columnsNotificationTerms.put("avatar", TableInfo.Column("avatar", "TEXT", true, 0, null, 1))
    // is_unmute expects the default text "true", as written in the DDL.
    _columnsNotificationTerms.put("is_unmute", TableInfo.Column("is_unmute", "INTEGER", true, 0, "true", 1))
    _columnsNotificationTerms.put("display_order", TableInfo.Column("display_order", "INTEGER", true, 0, "0", 1))
    val _foreignKeysNotificationTerms: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesNotificationTerms: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoNotificationTerms: TableInfo = TableInfo("notification_terms", _columnsNotificationTerms, _foreignKeysNotificationTerms, _indicesNotificationTerms)
    val _existingNotificationTerms: TableInfo = TableInfo.read(connection, "notification_terms")
    if (!_infoNotificationTerms.equals(_existingNotificationTerms)) {
      return RoomOpenDelegate.ValidationResult(false, "notification_terms(com.lorlevex.news.db.entities.NotificationTermEntity).\n Expected:\n" +
          _infoNotificationTerms + "\n Found:\n" + _existingNotificationTerms)
    }
    val _columnsRewards: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    _columnsRewards.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    _columnsRewards.put("orderId", TableInfo.Column("orderId", "TEXT", false, 0, null, 1))
    _columnsRewards.put("isRequested", TableInfo.Column("isRequested", "INTEGER", true, 0, null, 1))
    _columnsRewards.put("processTime", TableInfo.Column("processTime", "INTEGER", true, 0, null, 1))
    _columnsRewards.put("rewardType", TableInfo.Column("rewardType", "TEXT", false, 0, null, 1))
    _columnsRewards.put("campaign", TableInfo.Column("campaign", "TEXT", false, 0, null, 1))
    _columnsRewards.put("code", TableInfo.Column("code", "TEXT", false, 0, null, 1))
    _columnsRewards.put("rewardId", TableInfo.Column("rewardId", "TEXT", false, 0, null, 1))
    _columnsRewards.put("claimedAt", TableInfo.Column("claimedAt", "INTEGER", true, 0, null, 1))
    val _foreignKeysRewards: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesRewards: MutableSet<TableInfo.Index> = mutableSetOf()
    // The second argument is true here and false for the bookmarks index, mirroring CREATE UNIQUE
    // INDEX against a plain CREATE INDEX.
    _indicesRewards.add(TableInfo.Index("index_rewards_orderId", true, listOf("orderId"), listOf("ASC")))
    val _infoRewards: TableInfo = TableInfo("rewards", _columnsRewards, _foreignKeysRewards, _indicesRewards)
    val _existingRewards: TableInfo = TableInfo.read(connection, "rewards")
    if (!_infoRewards.equals(_existingRewards)) {
      return RoomOpenDelegate.ValidationResult(false, "rewards(com.lorlevex.news.db.entities.RewardEntity).\n Expected:\n" +
          _infoRewards + "\n Found:\n" + _existingRewards)
    }
    val _columnsDisplayConfigs: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    _columnsDisplayConfigs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    _columnsDisplayConfigs.put("account_id", TableInfo.Column("account_id", "INTEGER", true, 0, null, 1))
    // show_ads expects notNull true with the default text "true".
    _columnsDisplayConfigs.put("show_ads", TableInfo.Column("show_ads", "INTEGER", true, 0, "true", 1))
    val _foreignKeysDisplayConfigs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesDisplayConfigs: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoDisplayConfigs: TableInfo = TableInfo("display_configs", _columnsDisplayConfigs, _foreignKeysDisplayConfigs, _indicesDisplayConfigs)
    val _existingDisplayConfigs: TableInfo = TableInfo.read(connection, "display_configs")
    if (!_infoDisplayConfigs.equals(_existingDisplayConfigs)) {
      return RoomOpenDelegate.ValidationResult(false, "display_configs(com.lorlevex.news.db.entities.DisplayConfigEntity).\n Expected:\n" +
          _infoDisplayConfigs + "\n Found:\n" + _existingDisplayConfigs)
    }
    val _columnsReadHistories: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    // accountId and postId carry key positions 1 and 2, and no foreign keys are expected for this
    // table.
    _columnsReadHistories.put("accountId", TableInfo.Column("accountId", "INTEGER", true, 1, null, 1))
    _columnsReadHistories.put("postId", TableInfo.Column("postId", "INTEGER", true, 2, null, 1))
    _columnsReadHistories.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
    // videoPosition expects no default, matching its DDL, unlike bookmarks.videoPosition, which
    // expects "0".
    _columnsReadHistories.put("videoPosition", TableInfo.Column("videoPosition", "INTEGER", true, 0, null, 1))
    val _foreignKeysReadHistories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesReadHistories: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoReadHistories: TableInfo = TableInfo("read_histories", _columnsReadHistories, _foreignKeysReadHistories, _indicesReadHistories)
    val _existingReadHistories: TableInfo = TableInfo.read(connection, "read_histories")
    if (!_infoReadHistories.equals(_existingReadHistories)) {
      return RoomOpenDelegate.ValidationResult(false, "read_histories(com.lorlevex.news.db.entities.History).\n Expected:\n" +
          _infoReadHistories + "\n Found:\n" + _existingReadHistories)
    }
    val _columnsMenuItems: LinkedHashMap<String, TableInfo.Column> = linkedMapOf()
    _columnsMenuItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
    _columnsMenuItems.put("section_type", TableInfo.Column("section_type", "TEXT", true, 0, null, 1))
    _columnsMenuItems.put("cat_id", TableInfo.Column("cat_id", "INTEGER", true, 0, null, 1))
    _columnsMenuItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
    _columnsMenuItems.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
    _columnsMenuItems.put("template", TableInfo.Column("template", "TEXT", true, 0, null, 1))
    _columnsMenuItems.put("url", TableInfo.Column("url", "TEXT", true, 0, null, 1))
    // path and posts_link expect notNull true together with the quoted empty default. Every other
    // column here expects notNull true with no default.
    _columnsMenuItems.put("path", TableInfo.Column("path", "TEXT", true, 0, "''", 1))
    _columnsMenuItems.put("avatar", TableInfo.Column("avatar", "TEXT", true, 0, null, 1))
    _columnsMenuItems.put("posts_link", TableInfo.Column("posts_link", "TEXT", true, 0, "''", 1))
    val _foreignKeysMenuItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesMenuItems: MutableSet<TableInfo.Index> = mutableSetOf()
    // A non-unique ascending index on path, matching index_menu_items_path.
    _indicesMenuItems.add(TableInfo.Index("index_menu_items_path", false, listOf("path"), listOf("ASC")))
    val _infoMenuItems: TableInfo = TableInfo("menu_items", _columnsMenuItems, _foreignKeysMenuItems, _indicesMenuItems)
    val _existingMenuItems: TableInfo = TableInfo.read(connection, "menu_items")
    if (!_infoMenuItems.equals(_existingMenuItems)) {
      return RoomOpenDelegate.ValidationResult(false, "menu_items(com.lorlevex.news.db.entities.MenuItemEntity).\n Expected:\n" +
          _infoMenuItems + "\n Found:\n" + _existingMenuItems)
    }
    // Reached only when all 18 tables have matched. The true flag with a null message marks the
    // post schema as valid.
    return RoomOpenDelegate.ValidationResult(true, null)
  }
}
