package app.cache.impl

import app.coroutines.l0_2
import app.coroutines.m0_2
import app.coroutines.n0_2
import com.lorlevex.news.cache.CacheDatabase_Impl
import com.lorlevex.news.db.PostDatabase_Impl
import g8.g_2
import g8.h_2
import g8.i_2
import g8.j_2
import hi.b_2
import k8.a_2
import app.dispatch2.f_2

/**
 * One class serves two schemas. `variant` picks the branch in every override, and each constructor
 * sets `variant` and `database` together so the two always agree.
 */
public class SchemaOpenDelegate : n0_2 {
  // 0 for the cache database, 1 for the post database.
  private val variant: Int

  /**
   * Holds a CacheDatabase_Impl when variant is 0 and a PostDatabase_Impl otherwise. t() casts on
   * that basis, so any further constructor must set both fields to match.
   */
  private val database: l0_2

  /**
   * The second string is the same identity hash that a() writes into room_master_table for
   * json_cache. A change to that table's DDL means changing both copies together.
   */
  public constructor(impl: CacheDatabase_Impl) : super(1, "3dcb581d3505caee0772dd3ba2b9632d",
      "fc1649b84b441a091a8768bd91d67ae5") {
    variant = 0
    database = impl
  }

  /**
   * The second string equals the hash a() inserts into room_master_table for the post schema. Keep
   * the two in step whenever any post table's DDL changes.
   */
  public constructor(impl: PostDatabase_Impl) : super(61, "7ce74e4d6de4d5da7b4256e7f4a12d32",
      "412c95f208632438c54bea3c32c1486b") {
    variant = 1
    database = impl
  }

  /**
   * Both variants pass the connection to the same call, so nothing here depends on which database
   * is open.
   */
  override fun v(connection: a_2): Unit {
    when (variant) {
      0 -> b_2.U(connection)

      else -> b_2.U(connection)
    }
  }

  /**
   * Neither variant does any work here; the connection is returned untouched.
   */
  override fun u(connection: a_2): Unit {
    when (variant) {
      0 -> return

      else -> return
    }
  }

  /**
   * Neither variant does any work here; the connection is returned untouched.
   */
  override fun s(connection: a_2): Unit {
    when (variant) {
      0 -> return

      else -> return
    }
  }

  // Enables foreign keys for the post database, then hands the connection to the database.
  override fun t(connection: a_2): Unit {
    when (variant) {
      0 -> (database as CacheDatabase_Impl).s(connection)

      else -> {
        ja.a_2.p(connection, "PRAGMA foreign_keys = ON")
        (database as PostDatabase_Impl).s(connection)
      }
    }
  }

  // Creates every table and index, then stores the identity hash in room_master_table.
  override fun a(connection: a_2): Unit {
    when (variant) {
      0 -> {
        // IF NOT EXISTS means a repeat run leaves an existing table and its rows alone rather than
        // failing.
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `json_cache` (`url` TEXT NOT NULL, `content` TEXT NOT NULL, `updatedTime` INTEGER NOT NULL, PRIMARY KEY(`url`))")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // OR REPLACE with a fixed id keeps exactly one row. A second run overwrites the stored
        // hash instead of adding a row or failing on the key.
        ja.a_2.p(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3dcb581d3505caee0772dd3ba2b9632d')")
      }

      else -> {
        // Each DEFAULT here is mirrored as text in validatePostTables. For example,
        // `enable_comment INTEGER NOT NULL DEFAULT 1` appears there as type "INTEGER", default
        // "1", not-null flag true. Editing a column here without editing its entry there makes
        // validation fail.
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `posts` (`id` INTEGER NOT NULL, `link` TEXT, `title` TEXT, `publish_date` INTEGER NOT NULL DEFAULT 0, `updated_date` INTEGER NOT NULL DEFAULT 0, `thumbnail` TEXT, `thumbnail_small` TEXT, `featured_video_url` TEXT, `featured_audio_url` TEXT, `featured_video_duration` TEXT, `featured_image_caption` TEXT, `teaser_video_url` TEXT, `share_image` TEXT, `content` TEXT, `content_json` TEXT, `tags_json` TEXT, `desc` TEXT, `primary_category_id` TEXT, `app_top_id` INTEGER NOT NULL DEFAULT 0, `recommend` INTEGER NOT NULL DEFAULT 0, `publisher` TEXT, `publisher_icon_url` TEXT, `enable_comment` INTEGER NOT NULL DEFAULT 1, `premium` INTEGER NOT NULL DEFAULT 0, `article_type` TEXT, `live_chat_url` TEXT, `live_info_json` TEXT, `country_json` TEXT, `no_ads` INTEGER NOT NULL DEFAULT 1, `no_recommendation` INTEGER NOT NULL DEFAULT 1, `template` TEXT, `webview_url` TEXT, `square_image` TEXT, `no_update_date` INTEGER NOT NULL DEFAULT 1, `metas_json` TEXT, `terms` TEXT, `primary_category_name` TEXT, `site` TEXT, `like_count` INTEGER, `share_count` INTEGER, `read_count` INTEGER, `my_like` INTEGER, `my_share` INTEGER, `my_read` INTEGER, `comment_count` INTEGER, PRIMARY KEY(`id`))")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `authors` (`id` INTEGER NOT NULL, `name` TEXT, `bio` TEXT, `first_name` TEXT, `last_name` TEXT, `title` TEXT, `email` TEXT, `organization` TEXT, `website` TEXT, `gplus` TEXT, `twitter_id` TEXT, `show_twitter` TEXT, `facebook` TEXT, `avatar_url` TEXT, `photo_url` TEXT, `page_link` TEXT, `slug` TEXT DEFAULT '', `post_id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // With enforcement on from t(), deleting a posts row also deletes its rows here. Changing
        // the id of a post that still has rows here is rejected, because ON UPDATE is NO ACTION.
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `post_author_join` (`post_id` INTEGER NOT NULL, `author_id` INTEGER NOT NULL, `name` TEXT, `title` TEXT, `organization` TEXT, `first_name` TEXT, `last_name` TEXT, `avatar_url` TEXT, `photo_url` TEXT, `twitter_id` TEXT, `show_twitter` TEXT, `slug` TEXT, PRIMARY KEY(`post_id`, `author_id`), FOREIGN KEY(`post_id`) REFERENCES `posts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `slug` TEXT, `name` TEXT, `link` TEXT, `path` TEXT DEFAULT '', `img_url` TEXT, `is_main_category` INTEGER NOT NULL, `post_id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER NOT NULL, `read_timestamp` INTEGER NOT NULL, `link` TEXT, `title` TEXT, `publish_date` INTEGER NOT NULL, `updated_date` INTEGER NOT NULL, `thumbnail` TEXT, `thumbnail_small` TEXT, `featured_video_url` TEXT, `featured_audio_url` TEXT, `content` TEXT, `primary_cat_id` INTEGER, `term_top_parent` INTEGER, `live_info_json` TEXT, `deleted` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `author_id` INTEGER, `author_name` TEXT, `author_bio` TEXT, `author_first_name` TEXT, `author_last_name` TEXT, `author_title` TEXT, `author_email` TEXT, `author_organization` TEXT, `author_website` TEXT, `author_gplus` TEXT, `author_twitter_id` TEXT, `author_show_twitter` TEXT, `author_facebook` TEXT, `author_avatar_url` TEXT, `author_photo_url` TEXT, `author_page_link` TEXT, `author_slug` TEXT DEFAULT '', `author_post_id` INTEGER, PRIMARY KEY(`id`))")
        // Unlike post_author_join, this table has no foreign key. A row may name a category_id or
        // post_id that matches no row elsewhere.
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `home_cat_post_join` (`category_id` INTEGER NOT NULL, `post_id` INTEGER NOT NULL, `path` TEXT, PRIMARY KEY(`category_id`, `post_id`))")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `hot_topics` (`term_id` INTEGER NOT NULL, `is_page` INTEGER NOT NULL, `title` TEXT, `icon_url` TEXT, `display_order` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`term_id`))")
        // AUTOINCREMENT stops SQLite from handing the id of a deleted account to a new one.
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `accounts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `first_name` TEXT, `last_name` TEXT, `username` TEXT, `email` TEXT, `auth_token` TEXT, `subscribed` INTEGER NOT NULL, `logged_in` INTEGER NOT NULL, `active` INTEGER NOT NULL, `anonymous` INTEGER NOT NULL, `user_ref` TEXT, `session_id` TEXT, `session_timestamp` INTEGER NOT NULL DEFAULT 0, `email_verified` INTEGER NOT NULL DEFAULT 0, `newUserId` INTEGER NOT NULL DEFAULT 0)")
        // The composite key allows one row per account and post pair; a second insert for the same
        // pair hits the key constraint. Both references are NO ACTION, so while enforcement is on,
        // deleting an account or post that still has bookmarks fails.
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `bookmarks` (`accountId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `isBookmarked` INTEGER NOT NULL DEFAULT false, `lastReadPosition` INTEGER NOT NULL DEFAULT 0, `timestamp` INTEGER NOT NULL, `videoPosition` INTEGER NOT NULL DEFAULT 0, `audioPosition` INTEGER NOT NULL DEFAULT 0, `isSync` INTEGER NOT NULL DEFAULT false, PRIMARY KEY(`accountId`, `postId`), FOREIGN KEY(`accountId`) REFERENCES `accounts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`postId`) REFERENCES `posts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // An index has to come after its table; CREATE INDEX on a table that does not exist yet
        // fails.
        ja.a_2.p(connection, "CREATE INDEX IF NOT EXISTS `index_bookmarks_postId` ON `bookmarks` (`postId`)")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `subscriptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `currentTermEnd` TEXT, `currentTermStart` TEXT, `planName` TEXT, `subsStatus` TEXT, `subsType` TEXT)")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `play_subscriptions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionStatusJson` TEXT, `subAlreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `platform` TEXT, `sku` TEXT, `regionId` TEXT, `packageName` TEXT, `subscriptionTitle` TEXT, `period` TEXT, `purchaseToken` TEXT, `purchaseTime` INTEGER NOT NULL DEFAULT 0, `isEntitlementActive` INTEGER NOT NULL, `willRenew` INTEGER NOT NULL, `isExpired` INTEGER NOT NULL DEFAULT 0, `isCancelled` INTEGER NOT NULL DEFAULT 0, `activeUntilMillisec` INTEGER, `isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, `isAccountHold` INTEGER NOT NULL, `orderId` TEXT, `priceAmountMicros` INTEGER NOT NULL DEFAULT 0, `priceCurrencyCode` TEXT, `deferDays` INTEGER NOT NULL DEFAULT 0, `deferTime` INTEGER NOT NULL DEFAULT 0)")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `actions_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `action_type` INTEGER NOT NULL, `action_timestamp` INTEGER NOT NULL)")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `magazines` (`editionId` INTEGER NOT NULL, `editionDate` TEXT, `editionCatId` INTEGER NOT NULL, PRIMARY KEY(`editionId`))")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `notification_terms` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `avatar` TEXT NOT NULL, `is_unmute` INTEGER NOT NULL DEFAULT true, `display_order` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `rewards` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT, `isRequested` INTEGER NOT NULL, `processTime` INTEGER NOT NULL, `rewardType` TEXT, `campaign` TEXT, `code` TEXT, `rewardId` TEXT, `claimedAt` INTEGER NOT NULL)")
        // UNIQUE allows at most one row per non-null orderId. SQLite treats NULLs as distinct, so
        // any number of rows may leave orderId null.
        ja.a_2.p(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_rewards_orderId` ON `rewards` (`orderId`)")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `display_configs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_id` INTEGER NOT NULL, `show_ads` INTEGER NOT NULL DEFAULT true)")
        // This table has the same key shape as bookmarks but no foreign keys. videoPosition has no
        // default here, so every insert must supply it.
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `read_histories` (`accountId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `videoPosition` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `postId`))")
        // Every text column is NOT NULL. path and posts_link fall back to an empty string when
        // omitted; every other column must be given a value.
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS `menu_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `section_type` TEXT NOT NULL, `cat_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `template` TEXT NOT NULL, `url` TEXT NOT NULL, `path` TEXT NOT NULL DEFAULT '', `avatar` TEXT NOT NULL, `posts_link` TEXT NOT NULL DEFAULT '')")
        ja.a_2.p(connection, "CREATE INDEX IF NOT EXISTS `index_menu_items_path` ON `menu_items` (`path`)")
        ja.a_2.p(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Same hash as the second constructor argument for the post variant.
        ja.a_2.p(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7ce74e4d6de4d5da7b4256e7f4a12d32')")
      }
    }
  }

  // Drops every table of the database.
  override fun c(connection: a_2): Unit {
    when (variant) {
      0 -> {
        // IF EXISTS keeps the drop from failing when the table is already missing.
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `json_cache`")
      }

      else -> {
        // This list must name the same 18 tables a() creates, or a table left out would survive
        // the drop. room_master_table is not listed and stays; only a() rewrites its row.
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `posts`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `authors`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `post_author_join`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `category`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `notifications`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `home_cat_post_join`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `hot_topics`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `accounts`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `bookmarks`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `subscriptions`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `play_subscriptions`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `actions_log`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `magazines`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `notification_terms`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `rewards`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `display_configs`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `read_histories`")
        ja.a_2.p(connection, "DROP TABLE IF EXISTS `menu_items`")
      }
    }
  }

  // Checks that every table on disk matches the expected schema.
  override fun w(connection: a_2): m0_2 = when (variant) {
    0 -> {
      // Each expected column mirrors its DDL in a(): the type, the NOT NULL flag as true or false,
      // and the DEFAULT text. url carries 1 because it is the PRIMARY KEY column; the others carry
      // 0.
      val _columnsJsonCache: LinkedHashMap<String, g_2> = linkedMapOf()
      _columnsJsonCache.put("url", g_2(1, "url", "TEXT", null, true, 1))
      _columnsJsonCache.put("content", g_2(0, "content", "TEXT", null, true, 1))
      _columnsJsonCache.put("updatedTime", g_2(0, "updatedTime", "INTEGER", null, true, 1))
      // The empty sets match a DDL that declares no foreign keys and no indexes.
      val _foreignKeysJsonCache: MutableSet<h_2> = mutableSetOf()
      val _indicesJsonCache: MutableSet<i_2> = mutableSetOf()
      val _infoJsonCache: j_2 = j_2("json_cache", _columnsJsonCache,
          _foreignKeysJsonCache, _indicesJsonCache)
      val _existingJsonCache: j_2 = f_2.K(connection, "json_cache")
      // On a mismatch, the message sets the expected and found descriptions side by side for this
      // one table.
      if (!_infoJsonCache.equals(_existingJsonCache)) {
        m0_2(false,
            "json_cache(com.lorlevex.news.cache.JsonCacheEntity).\n Expected:\n" +
            _infoJsonCache + "\n Found:\n" + _existingJsonCache, 0)
      } else {
        m0_2(true, null, 0)
      }
    }

    else -> validatePostTables(connection)
  }

  /**
   * Compares the 18 post tables in the order a() creates them and returns at the first one that
   * differs. A later mismatch stays unreported until every earlier table matches.
   */
  private fun validatePostTables(connection: a_2): m0_2 {
    val _columnsPosts: LinkedHashMap<String, g_2> = linkedMapOf()
    // The leading number is the column's position in the PRIMARY KEY clause (1 for a single-column
    // key) and 0 for every other column.
    _columnsPosts.put("id", g_2(1, "id", "INTEGER", null, true, 1))
    _columnsPosts.put("link", g_2(0, "link", "TEXT", null, false, 1))
    _columnsPosts.put("title", g_2(0, "title", "TEXT", null, false, 1))
    // A DEFAULT is kept as its literal SQL text: DEFAULT 0 becomes "0". A column with no DEFAULT
    // clause carries null.
    _columnsPosts.put("publish_date", g_2(0, "publish_date", "INTEGER", "0", true, 1))
    _columnsPosts.put("updated_date", g_2(0, "updated_date", "INTEGER", "0", true, 1))
    _columnsPosts.put("thumbnail", g_2(0, "thumbnail", "TEXT", null, false, 1))
    _columnsPosts.put("thumbnail_small", g_2(0, "thumbnail_small", "TEXT", null, false, 1))
    _columnsPosts.put("featured_video_url", g_2(0, "featured_video_url", "TEXT", null,
        false, 1))
    _columnsPosts.put("featured_audio_url", g_2(0, "featured_audio_url", "TEXT", null,
        false, 1))
    _columnsPosts.put("featured_video_duration", g_2(0, "featured_video_duration", "TEXT",
        null, false, 1))
    _columnsPosts.put("featured_image_caption", g_2(0, "featured_image_caption", "TEXT",
        null, false, 1))
    _columnsPosts.put("teaser_video_url", g_2(0, "teaser_video_url", "TEXT", null, false,
        1))
    _columnsPosts.put("share_image", g_2(0, "share_image", "TEXT", null, false, 1))
    _columnsPosts.put("content", g_2(0, "content", "TEXT", null, false, 1))
    _columnsPosts.put("content_json", g_2(0, "content_json", "TEXT", null, false, 1))
    _columnsPosts.put("tags_json", g_2(0, "tags_json", "TEXT", null, false, 1))
    _columnsPosts.put("desc", g_2(0, "desc", "TEXT", null, false, 1))
    _columnsPosts.put("primary_category_id", g_2(0, "primary_category_id", "TEXT", null,
        false, 1))
    _columnsPosts.put("app_top_id", g_2(0, "app_top_id", "INTEGER", "0", true, 1))
    _columnsPosts.put("recommend", g_2(0, "recommend", "INTEGER", "0", true, 1))
    _columnsPosts.put("publisher", g_2(0, "publisher", "TEXT", null, false, 1))
    _columnsPosts.put("publisher_icon_url", g_2(0, "publisher_icon_url", "TEXT", null,
        false, 1))
    _columnsPosts.put("enable_comment", g_2(0, "enable_comment", "INTEGER", "1", true, 1))
    _columnsPosts.put("premium", g_2(0, "premium", "INTEGER", "0", true, 1))
    _columnsPosts.put("article_type", g_2(0, "article_type", "TEXT", null, false, 1))
    _columnsPosts.put("live_chat_url", g_2(0, "live_chat_url", "TEXT", null, false, 1))
    _columnsPosts.put("live_info_json", g_2(0, "live_info_json", "TEXT", null, false, 1))
    _columnsPosts.put("country_json", g_2(0, "country_json", "TEXT", null, false, 1))
    _columnsPosts.put("no_ads", g_2(0, "no_ads", "INTEGER", "1", true, 1))
    _columnsPosts.put("no_recommendation", g_2(0, "no_recommendation", "INTEGER", "1",
        true, 1))
    _columnsPosts.put("template", g_2(0, "template", "TEXT", null, false, 1))
    _columnsPosts.put("webview_url", g_2(0, "webview_url", "TEXT", null, false, 1))
    _columnsPosts.put("square_image", g_2(0, "square_image", "TEXT", null, false, 1))
    _columnsPosts.put("no_update_date", g_2(0, "no_update_date", "INTEGER", "1", true, 1))
    _columnsPosts.put("metas_json", g_2(0, "metas_json", "TEXT", null, false, 1))
    _columnsPosts.put("terms", g_2(0, "terms", "TEXT", null, false, 1))
    _columnsPosts.put("primary_category_name", g_2(0, "primary_category_name", "TEXT",
        null, false, 1))
    _columnsPosts.put("site", g_2(0, "site", "TEXT", null, false, 1))
    // The counter columns have no NOT NULL in the DDL, so they are flagged false with no default,
    // unlike publish_date above.
    _columnsPosts.put("like_count", g_2(0, "like_count", "INTEGER", null, false, 1))
    _columnsPosts.put("share_count", g_2(0, "share_count", "INTEGER", null, false, 1))
    _columnsPosts.put("read_count", g_2(0, "read_count", "INTEGER", null, false, 1))
    _columnsPosts.put("my_like", g_2(0, "my_like", "INTEGER", null, false, 1))
    _columnsPosts.put("my_share", g_2(0, "my_share", "INTEGER", null, false, 1))
    _columnsPosts.put("my_read", g_2(0, "my_read", "INTEGER", null, false, 1))
    _columnsPosts.put("comment_count", g_2(0, "comment_count", "INTEGER", null, false, 1))
    val _foreignKeysPosts: MutableSet<h_2> = mutableSetOf()
    val _indicesPosts: MutableSet<i_2> = mutableSetOf()
    val _infoPosts: j_2 = j_2("posts", _columnsPosts, _foreignKeysPosts, _indicesPosts)
    val _existingPosts: j_2 = f_2.K(connection, "posts")
    if (!_infoPosts.equals(_existingPosts)) {
      return m0_2(false,
          "posts(com.lorlevex.news.db.entities.PostEntity).\n Expected:\n" + _infoPosts +
          "\n Found:\n" + _existingPosts, 0)
    }
    val _columnsAuthors: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsAuthors.put("id", g_2(1, "id", "INTEGER", null, true, 1))
    _columnsAuthors.put("name", g_2(0, "name", "TEXT", null, false, 1))
    _columnsAuthors.put("bio", g_2(0, "bio", "TEXT", null, false, 1))
    _columnsAuthors.put("first_name", g_2(0, "first_name", "TEXT", null, false, 1))
    _columnsAuthors.put("last_name", g_2(0, "last_name", "TEXT", null, false, 1))
    _columnsAuthors.put("title", g_2(0, "title", "TEXT", null, false, 1))
    _columnsAuthors.put("email", g_2(0, "email", "TEXT", null, false, 1))
    _columnsAuthors.put("organization", g_2(0, "organization", "TEXT", null, false, 1))
    _columnsAuthors.put("website", g_2(0, "website", "TEXT", null, false, 1))
    _columnsAuthors.put("gplus", g_2(0, "gplus", "TEXT", null, false, 1))
    _columnsAuthors.put("twitter_id", g_2(0, "twitter_id", "TEXT", null, false, 1))
    _columnsAuthors.put("show_twitter", g_2(0, "show_twitter", "TEXT", null, false, 1))
    _columnsAuthors.put("facebook", g_2(0, "facebook", "TEXT", null, false, 1))
    _columnsAuthors.put("avatar_url", g_2(0, "avatar_url", "TEXT", null, false, 1))
    _columnsAuthors.put("photo_url", g_2(0, "photo_url", "TEXT", null, false, 1))
    _columnsAuthors.put("page_link", g_2(0, "page_link", "TEXT", null, false, 1))
    // DEFAULT '' is kept with its quotes as "''". slug stays nullable because its DDL has no NOT
    // NULL.
    _columnsAuthors.put("slug", g_2(0, "slug", "TEXT", "''", false, 1))
    // post_id is a plain NOT NULL column in authors, not a foreign key, so the foreign key set
    // below stays empty.
    _columnsAuthors.put("post_id", g_2(0, "post_id", "INTEGER", null, true, 1))
    val _foreignKeysAuthors: MutableSet<h_2> = mutableSetOf()
    val _indicesAuthors: MutableSet<i_2> = mutableSetOf()
    val _infoAuthors: j_2 = j_2("authors", _columnsAuthors, _foreignKeysAuthors,
        _indicesAuthors)
    val _existingAuthors: j_2 = f_2.K(connection, "authors")
    if (!_infoAuthors.equals(_existingAuthors)) {
      return m0_2(false,
          "authors(com.lorlevex.news.db.entities.AuthorEntity).\n Expected:\n" +
          _infoAuthors + "\n Found:\n" + _existingAuthors, 0)
    }
    val _columnsPostAuthorJoin: LinkedHashMap<String, g_2> = linkedMapOf()
    // For the two-column key, post_id is 1 and author_id is 2, following the order of PRIMARY
    // KEY(`post_id`, `author_id`).
    _columnsPostAuthorJoin.put("post_id", g_2(1, "post_id", "INTEGER", null, true, 1))
    _columnsPostAuthorJoin.put("author_id", g_2(2, "author_id", "INTEGER", null, true, 1))
    _columnsPostAuthorJoin.put("name", g_2(0, "name", "TEXT", null, false, 1))
    _columnsPostAuthorJoin.put("title", g_2(0, "title", "TEXT", null, false, 1))
    _columnsPostAuthorJoin.put("organization", g_2(0, "organization", "TEXT", null, false,
        1))
    _columnsPostAuthorJoin.put("first_name", g_2(0, "first_name", "TEXT", null, false, 1))
    _columnsPostAuthorJoin.put("last_name", g_2(0, "last_name", "TEXT", null, false, 1))
    _columnsPostAuthorJoin.put("avatar_url", g_2(0, "avatar_url", "TEXT", null, false, 1))
    _columnsPostAuthorJoin.put("photo_url", g_2(0, "photo_url", "TEXT", null, false, 1))
    _columnsPostAuthorJoin.put("twitter_id", g_2(0, "twitter_id", "TEXT", null, false, 1))
    _columnsPostAuthorJoin.put("show_twitter", g_2(0, "show_twitter", "TEXT", null, false,
        1))
    _columnsPostAuthorJoin.put("slug", g_2(0, "slug", "TEXT", null, false, 1))
    val _foreignKeysPostAuthorJoin: MutableSet<h_2> = mutableSetOf()
    // The action just before the column list matches ON DELETE CASCADE and the one after it
    // matches ON UPDATE NO ACTION. This is the reverse of their order in the DDL.
    _foreignKeysPostAuthorJoin.add(h_2("posts", "CASCADE", listOf("post_id"), "NO ACTION",
        listOf("id")))
    val _indicesPostAuthorJoin: MutableSet<i_2> = mutableSetOf()
    val _infoPostAuthorJoin: j_2 = j_2("post_author_join", _columnsPostAuthorJoin,
        _foreignKeysPostAuthorJoin, _indicesPostAuthorJoin)
    val _existingPostAuthorJoin: j_2 = f_2.K(connection, "post_author_join")
    if (!_infoPostAuthorJoin.equals(_existingPostAuthorJoin)) {
      return m0_2(false,
          "post_author_join(com.lorlevex.news.db.entities.PostAuthorJoin).\n Expected:\n" +
          _infoPostAuthorJoin + "\n Found:\n" + _existingPostAuthorJoin, 0)
    }
    val _columnsCategory: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsCategory.put("id", g_2(1, "id", "INTEGER", null, true, 1))
    _columnsCategory.put("slug", g_2(0, "slug", "TEXT", null, false, 1))
    _columnsCategory.put("name", g_2(0, "name", "TEXT", null, false, 1))
    _columnsCategory.put("link", g_2(0, "link", "TEXT", null, false, 1))
    _columnsCategory.put("path", g_2(0, "path", "TEXT", "''", false, 1))
    _columnsCategory.put("img_url", g_2(0, "img_url", "TEXT", null, false, 1))
    _columnsCategory.put("is_main_category", g_2(0, "is_main_category", "INTEGER", null,
        true, 1))
    _columnsCategory.put("post_id", g_2(0, "post_id", "INTEGER", null, true, 1))
    val _foreignKeysCategory: MutableSet<h_2> = mutableSetOf()
    val _indicesCategory: MutableSet<i_2> = mutableSetOf()
    val _infoCategory: j_2 = j_2("category", _columnsCategory, _foreignKeysCategory,
        _indicesCategory)
    val _existingCategory: j_2 = f_2.K(connection, "category")
    if (!_infoCategory.equals(_existingCategory)) {
      return m0_2(false,
          "category(com.lorlevex.news.db.entities.CategoryEntity).\n Expected:\n" +
          _infoCategory + "\n Found:\n" + _existingCategory, 0)
    }
    val _columnsNotifications: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsNotifications.put("id", g_2(1, "id", "INTEGER", null, true, 1))
    _columnsNotifications.put("read_timestamp", g_2(0, "read_timestamp", "INTEGER", null,
        true, 1))
    _columnsNotifications.put("link", g_2(0, "link", "TEXT", null, false, 1))
    _columnsNotifications.put("title", g_2(0, "title", "TEXT", null, false, 1))
    // These dates have no default here, unlike the posts columns of the same name with DEFAULT 0.
    // Each table is compared only against its own DDL.
    _columnsNotifications.put("publish_date", g_2(0, "publish_date", "INTEGER", null, true,
        1))
    _columnsNotifications.put("updated_date", g_2(0, "updated_date", "INTEGER", null, true,
        1))
    _columnsNotifications.put("thumbnail", g_2(0, "thumbnail", "TEXT", null, false, 1))
    _columnsNotifications.put("thumbnail_small", g_2(0, "thumbnail_small", "TEXT", null,
        false, 1))
    _columnsNotifications.put("featured_video_url", g_2(0, "featured_video_url", "TEXT",
        null, false, 1))
    _columnsNotifications.put("featured_audio_url", g_2(0, "featured_audio_url", "TEXT",
        null, false, 1))
    _columnsNotifications.put("content", g_2(0, "content", "TEXT", null, false, 1))
    _columnsNotifications.put("primary_cat_id", g_2(0, "primary_cat_id", "INTEGER", null,
        false, 1))
    _columnsNotifications.put("term_top_parent", g_2(0, "term_top_parent", "INTEGER", null,
        false, 1))
    _columnsNotifications.put("live_info_json", g_2(0, "live_info_json", "TEXT", null,
        false, 1))
    _columnsNotifications.put("deleted", g_2(0, "deleted", "INTEGER", null, true, 1))
    _columnsNotifications.put("seen", g_2(0, "seen", "INTEGER", null, true, 1))
    _columnsNotifications.put("author_id", g_2(0, "author_id", "INTEGER", null, false, 1))
    _columnsNotifications.put("author_name", g_2(0, "author_name", "TEXT", null, false, 1))
    _columnsNotifications.put("author_bio", g_2(0, "author_bio", "TEXT", null, false, 1))
    _columnsNotifications.put("author_first_name", g_2(0, "author_first_name", "TEXT", null,
        false, 1))
    _columnsNotifications.put("author_last_name", g_2(0, "author_last_name", "TEXT", null,
        false, 1))
    _columnsNotifications.put("author_title", g_2(0, "author_title", "TEXT", null, false,
        1))
    _columnsNotifications.put("author_email", g_2(0, "author_email", "TEXT", null, false,
        1))
    _columnsNotifications.put("author_organization", g_2(0, "author_organization", "TEXT",
        null, false, 1))
    _columnsNotifications.put("author_website", g_2(0, "author_website", "TEXT", null,
        false, 1))
    _columnsNotifications.put("author_gplus", g_2(0, "author_gplus", "TEXT", null, false,
        1))
    _columnsNotifications.put("author_twitter_id", g_2(0, "author_twitter_id", "TEXT", null,
        false, 1))
    _columnsNotifications.put("author_show_twitter", g_2(0, "author_show_twitter", "TEXT",
        null, false, 1))
    _columnsNotifications.put("author_facebook", g_2(0, "author_facebook", "TEXT", null,
        false, 1))
    _columnsNotifications.put("author_avatar_url", g_2(0, "author_avatar_url", "TEXT", null,
        false, 1))
    _columnsNotifications.put("author_photo_url", g_2(0, "author_photo_url", "TEXT", null,
        false, 1))
    _columnsNotifications.put("author_page_link", g_2(0, "author_page_link", "TEXT", null,
        false, 1))
    // Same quoted-empty-string default as authors.slug, so "''" and not an empty string.
    _columnsNotifications.put("author_slug", g_2(0, "author_slug", "TEXT", "''", false, 1))
    _columnsNotifications.put("author_post_id", g_2(0, "author_post_id", "INTEGER", null,
        false, 1))
    val _foreignKeysNotifications: MutableSet<h_2> = mutableSetOf()
    val _indicesNotifications: MutableSet<i_2> = mutableSetOf()
    val _infoNotifications: j_2 = j_2("notifications", _columnsNotifications,
        _foreignKeysNotifications, _indicesNotifications)
    val _existingNotifications: j_2 = f_2.K(connection, "notifications")
    if (!_infoNotifications.equals(_existingNotifications)) {
      return m0_2(false,
          "notifications(com.lorlevex.news.db.entities.NotificationEntity).\n Expected:\n" +
          _infoNotifications + "\n Found:\n" + _existingNotifications, 0)
    }
    val _columnsHomeCatPostJoin: LinkedHashMap<String, g_2> = linkedMapOf()
    // category_id is 1 and post_id is 2, following PRIMARY KEY(`category_id`, `post_id`).
    _columnsHomeCatPostJoin.put("category_id", g_2(1, "category_id", "INTEGER", null, true,
        1))
    _columnsHomeCatPostJoin.put("post_id", g_2(2, "post_id", "INTEGER", null, true, 1))
    _columnsHomeCatPostJoin.put("path", g_2(0, "path", "TEXT", null, false, 1))
    val _foreignKeysHomeCatPostJoin: MutableSet<h_2> = mutableSetOf()
    val _indicesHomeCatPostJoin: MutableSet<i_2> = mutableSetOf()
    val _infoHomeCatPostJoin: j_2 = j_2("home_cat_post_join", _columnsHomeCatPostJoin,
        _foreignKeysHomeCatPostJoin, _indicesHomeCatPostJoin)
    val _existingHomeCatPostJoin: j_2 = f_2.K(connection, "home_cat_post_join")
    if (!_infoHomeCatPostJoin.equals(_existingHomeCatPostJoin)) {
      return m0_2(false,
          "home_cat_post_join(com.lorlevex.news.db.entities.HomeCatPostJoin).\n Expected:\n" +
          _infoHomeCatPostJoin + "\n Found:\n" + _existingHomeCatPostJoin, 0)
    }
    val _columnsHotTopics: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsHotTopics.put("term_id", g_2(1, "term_id", "INTEGER", null, true, 1))
    _columnsHotTopics.put("is_page", g_2(0, "is_page", "INTEGER", null, true, 1))
    _columnsHotTopics.put("title", g_2(0, "title", "TEXT", null, false, 1))
    _columnsHotTopics.put("icon_url", g_2(0, "icon_url", "TEXT", null, false, 1))
    _columnsHotTopics.put("display_order", g_2(0, "display_order", "INTEGER", "0", true, 1))
    val _foreignKeysHotTopics: MutableSet<h_2> = mutableSetOf()
    val _indicesHotTopics: MutableSet<i_2> = mutableSetOf()
    val _infoHotTopics: j_2 = j_2("hot_topics", _columnsHotTopics, _foreignKeysHotTopics,
        _indicesHotTopics)
    val _existingHotTopics: j_2 = f_2.K(connection, "hot_topics")
    if (!_infoHotTopics.equals(_existingHotTopics)) {
      return m0_2(false,
          "hot_topics(com.lorlevex.news.db.entities.HotTopicEntity).\n Expected:\n" +
          _infoHotTopics + "\n Found:\n" + _existingHotTopics, 0)
    }
    val _columnsAccounts: LinkedHashMap<String, g_2> = linkedMapOf()
    // AUTOINCREMENT has no counterpart in the expected column; id is described like any
    // single-column INTEGER key.
    _columnsAccounts.put("id", g_2(1, "id", "INTEGER", null, true, 1))
    _columnsAccounts.put("first_name", g_2(0, "first_name", "TEXT", null, false, 1))
    _columnsAccounts.put("last_name", g_2(0, "last_name", "TEXT", null, false, 1))
    _columnsAccounts.put("username", g_2(0, "username", "TEXT", null, false, 1))
    _columnsAccounts.put("email", g_2(0, "email", "TEXT", null, false, 1))
    _columnsAccounts.put("auth_token", g_2(0, "auth_token", "TEXT", null, false, 1))
    _columnsAccounts.put("subscribed", g_2(0, "subscribed", "INTEGER", null, true, 1))
    _columnsAccounts.put("logged_in", g_2(0, "logged_in", "INTEGER", null, true, 1))
    _columnsAccounts.put("active", g_2(0, "active", "INTEGER", null, true, 1))
    _columnsAccounts.put("anonymous", g_2(0, "anonymous", "INTEGER", null, true, 1))
    _columnsAccounts.put("user_ref", g_2(0, "user_ref", "TEXT", null, false, 1))
    _columnsAccounts.put("session_id", g_2(0, "session_id", "TEXT", null, false, 1))
    _columnsAccounts.put("session_timestamp", g_2(0, "session_timestamp", "INTEGER", "0",
        true, 1))
    _columnsAccounts.put("email_verified", g_2(0, "email_verified", "INTEGER", "0", true, 1))
    _columnsAccounts.put("newUserId", g_2(0, "newUserId", "INTEGER", "0", true, 1))
    val _foreignKeysAccounts: MutableSet<h_2> = mutableSetOf()
    val _indicesAccounts: MutableSet<i_2> = mutableSetOf()
    val _infoAccounts: j_2 = j_2("accounts", _columnsAccounts, _foreignKeysAccounts,
        _indicesAccounts)
    val _existingAccounts: j_2 = f_2.K(connection, "accounts")
    if (!_infoAccounts.equals(_existingAccounts)) {
      return m0_2(false,
          "accounts(com.lorlevex.news.db.entities.AccountEntity).\n Expected:\n" +
          _infoAccounts + "\n Found:\n" + _existingAccounts, 0)
    }
    val _columnsBookmarks: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsBookmarks.put("accountId", g_2(1, "accountId", "INTEGER", null, true, 1))
    _columnsBookmarks.put("postId", g_2(2, "postId", "INTEGER", null, true, 1))
    // "false" mirrors the literal DEFAULT false in the DDL, so it is not written as "0".
    _columnsBookmarks.put("isBookmarked", g_2(0, "isBookmarked", "INTEGER", "false", true,
        1))
    _columnsBookmarks.put("lastReadPosition", g_2(0, "lastReadPosition", "INTEGER", "0",
        true, 1))
    _columnsBookmarks.put("timestamp", g_2(0, "timestamp", "INTEGER", null, true, 1))
    _columnsBookmarks.put("videoPosition", g_2(0, "videoPosition", "INTEGER", "0", true, 1))
    _columnsBookmarks.put("audioPosition", g_2(0, "audioPosition", "INTEGER", "0", true, 1))
    _columnsBookmarks.put("isSync", g_2(0, "isSync", "INTEGER", "false", true, 1))
    val _foreignKeysBookmarks: MutableSet<h_2> = mutableSetOf()
    // There is one entry per FOREIGN KEY clause in the bookmarks DDL; both use NO ACTION for
    // delete and update.
    _foreignKeysBookmarks.add(h_2("accounts", "NO ACTION", listOf("accountId"), "NO ACTION",
        listOf("id")))
    _foreignKeysBookmarks.add(h_2("posts", "NO ACTION", listOf("postId"), "NO ACTION",
        listOf("id")))
    val _indicesBookmarks: MutableSet<i_2> = mutableSetOf()
    // The index column is listed as "ASC" because the DDL gives no order. The final false matches
    // a CREATE INDEX without UNIQUE.
    _indicesBookmarks.add(i_2("index_bookmarks_postId", listOf("postId"), listOf("ASC"),
        false))
    val _infoBookmarks: j_2 = j_2("bookmarks", _columnsBookmarks, _foreignKeysBookmarks,
        _indicesBookmarks)
    val _existingBookmarks: j_2 = f_2.K(connection, "bookmarks")
    if (!_infoBookmarks.equals(_existingBookmarks)) {
      return m0_2(false,
          "bookmarks(com.lorlevex.news.db.entities.Bookmark).\n Expected:\n" +
          _infoBookmarks + "\n Found:\n" + _existingBookmarks, 0)
    }
    val _columnsSubscriptions: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsSubscriptions.put("id", g_2(1, "id", "INTEGER", null, true, 1))
    _columnsSubscriptions.put("currentTermEnd", g_2(0, "currentTermEnd", "TEXT", null,
        false, 1))
    _columnsSubscriptions.put("currentTermStart", g_2(0, "currentTermStart", "TEXT", null,
        false, 1))
    _columnsSubscriptions.put("planName", g_2(0, "planName", "TEXT", null, false, 1))
    _columnsSubscriptions.put("subsStatus", g_2(0, "subsStatus", "TEXT", null, false, 1))
    _columnsSubscriptions.put("subsType", g_2(0, "subsType", "TEXT", null, false, 1))
    val _foreignKeysSubscriptions: MutableSet<h_2> = mutableSetOf()
    val _indicesSubscriptions: MutableSet<i_2> = mutableSetOf()
    val _infoSubscriptions: j_2 = j_2("subscriptions", _columnsSubscriptions,
        _foreignKeysSubscriptions, _indicesSubscriptions)
    val _existingSubscriptions: j_2 = f_2.K(connection, "subscriptions")
    if (!_infoSubscriptions.equals(_existingSubscriptions)) {
      return m0_2(false,
          "subscriptions(com.lorlevex.news.db.entities.WebSubscriptionEntity).\n Expected:\n" +
          _infoSubscriptions + "\n Found:\n" + _existingSubscriptions, 0)
    }
    val _columnsPlaySubscriptions: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsPlaySubscriptions.put("primaryKey", g_2(1, "primaryKey", "INTEGER", null, true,
        1))
    _columnsPlaySubscriptions.put("subscriptionStatusJson", g_2(0,
        "subscriptionStatusJson", "TEXT", null, false, 1))
    _columnsPlaySubscriptions.put("subAlreadyOwned", g_2(0, "subAlreadyOwned", "INTEGER",
        null, true, 1))
    _columnsPlaySubscriptions.put("isLocalPurchase", g_2(0, "isLocalPurchase", "INTEGER",
        null, true, 1))
    _columnsPlaySubscriptions.put("platform", g_2(0, "platform", "TEXT", null, false, 1))
    _columnsPlaySubscriptions.put("sku", g_2(0, "sku", "TEXT", null, false, 1))
    _columnsPlaySubscriptions.put("regionId", g_2(0, "regionId", "TEXT", null, false, 1))
    _columnsPlaySubscriptions.put("packageName", g_2(0, "packageName", "TEXT", null, false,
        1))
    _columnsPlaySubscriptions.put("subscriptionTitle", g_2(0, "subscriptionTitle", "TEXT",
        null, false, 1))
    _columnsPlaySubscriptions.put("period", g_2(0, "period", "TEXT", null, false, 1))
    _columnsPlaySubscriptions.put("purchaseToken", g_2(0, "purchaseToken", "TEXT", null,
        false, 1))
    // purchaseTime is one of the few play_subscriptions columns with a default. The others that
    // are NOT NULL without a default carry null here and must be supplied on insert.
    _columnsPlaySubscriptions.put("purchaseTime", g_2(0, "purchaseTime", "INTEGER", "0",
        true, 1))
    _columnsPlaySubscriptions.put("isEntitlementActive", g_2(0, "isEntitlementActive",
        "INTEGER", null, true, 1))
    _columnsPlaySubscriptions.put("willRenew", g_2(0, "willRenew", "INTEGER", null, true,
        1))
    _columnsPlaySubscriptions.put("isExpired", g_2(0, "isExpired", "INTEGER", "0", true, 1))
    _columnsPlaySubscriptions.put("isCancelled", g_2(0, "isCancelled", "INTEGER", "0", true,
        1))
    _columnsPlaySubscriptions.put("activeUntilMillisec", g_2(0, "activeUntilMillisec",
        "INTEGER", null, false, 1))
    _columnsPlaySubscriptions.put("isFreeTrial", g_2(0, "isFreeTrial", "INTEGER", null,
        true, 1))
    _columnsPlaySubscriptions.put("isGracePeriod", g_2(0, "isGracePeriod", "INTEGER", null,
        true, 1))
    _columnsPlaySubscriptions.put("isAccountHold", g_2(0, "isAccountHold", "INTEGER", null,
        true, 1))
    _columnsPlaySubscriptions.put("orderId", g_2(0, "orderId", "TEXT", null, false, 1))
    _columnsPlaySubscriptions.put("priceAmountMicros", g_2(0, "priceAmountMicros", "INTEGER",
        "0", true, 1))
    _columnsPlaySubscriptions.put("priceCurrencyCode", g_2(0, "priceCurrencyCode", "TEXT",
        null, false, 1))
    _columnsPlaySubscriptions.put("deferDays", g_2(0, "deferDays", "INTEGER", "0", true, 1))
    _columnsPlaySubscriptions.put("deferTime", g_2(0, "deferTime", "INTEGER", "0", true, 1))
    val _foreignKeysPlaySubscriptions: MutableSet<h_2> = mutableSetOf()
    val _indicesPlaySubscriptions: MutableSet<i_2> = mutableSetOf()
    val _infoPlaySubscriptions: j_2 = j_2("play_subscriptions",
        _columnsPlaySubscriptions, _foreignKeysPlaySubscriptions, _indicesPlaySubscriptions)
    val _existingPlaySubscriptions: j_2 = f_2.K(connection, "play_subscriptions")
    if (!_infoPlaySubscriptions.equals(_existingPlaySubscriptions)) {
      return m0_2(false,
          "play_subscriptions(com.lorlevex.news.db.entities.EpochSubscription).\n Expected:\n" +
          _infoPlaySubscriptions + "\n Found:\n" + _existingPlaySubscriptions, 0)
    }
    val _columnsActionsLog: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsActionsLog.put("id", g_2(1, "id", "INTEGER", null, true, 1))
    _columnsActionsLog.put("action_type", g_2(0, "action_type", "INTEGER", null, true, 1))
    _columnsActionsLog.put("action_timestamp", g_2(0, "action_timestamp", "INTEGER", null,
        true, 1))
    val _foreignKeysActionsLog: MutableSet<h_2> = mutableSetOf()
    val _indicesActionsLog: MutableSet<i_2> = mutableSetOf()
    val _infoActionsLog: j_2 = j_2("actions_log", _columnsActionsLog,
        _foreignKeysActionsLog, _indicesActionsLog)
    val _existingActionsLog: j_2 = f_2.K(connection, "actions_log")
    if (!_infoActionsLog.equals(_existingActionsLog)) {
      return m0_2(false,
          "actions_log(com.lorlevex.news.db.entities.ActionLogEntity).\n Expected:\n" +
          _infoActionsLog + "\n Found:\n" + _existingActionsLog, 0)
    }
    val _columnsMagazines: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsMagazines.put("editionId", g_2(1, "editionId", "INTEGER", null, true, 1))
    _columnsMagazines.put("editionDate", g_2(0, "editionDate", "TEXT", null, false, 1))
    _columnsMagazines.put("editionCatId", g_2(0, "editionCatId", "INTEGER", null, true, 1))
    val _foreignKeysMagazines: MutableSet<h_2> = mutableSetOf()
    val _indicesMagazines: MutableSet<i_2> = mutableSetOf()
    val _infoMagazines: j_2 = j_2("magazines", _columnsMagazines, _foreignKeysMagazines,
        _indicesMagazines)
    val _existingMagazines: j_2 = f_2.K(connection, "magazines")
    if (!_infoMagazines.equals(_existingMagazines)) {
      return m0_2(false,
          "magazines(com.lorlevex.news.db.entities.MagazineEntity).\n Expected:\n" +
          _infoMagazines + "\n Found:\n" + _existingMagazines, 0)
    }
    val _columnsNotificationTerms: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsNotificationTerms.put("id", g_2(1, "id", "INTEGER", null, true, 1))
    _columnsNotificationTerms.put("name", g_2(0, "name", "TEXT", null, true, 1))
    _columnsNotificationTerms.put("description", g_2(0, "description", "TEXT", null, true, 1))
    _columnsNotificationTerms.put("avatar", g_2(0, "avatar", "TEXT", null, true, 1))
    // "true" mirrors DEFAULT true in the DDL literally.
    _columnsNotificationTerms.put("is_unmute", g_2(0, "is_unmute", "INTEGER", "true", true,
        1))
    _columnsNotificationTerms.put("display_order", g_2(0, "display_order", "INTEGER", "0",
        true, 1))
    val _foreignKeysNotificationTerms: MutableSet<h_2> = mutableSetOf()
    val _indicesNotificationTerms: MutableSet<i_2> = mutableSetOf()
    val _infoNotificationTerms: j_2 = j_2("notification_terms", _columnsNotificationTerms,
        _foreignKeysNotificationTerms, _indicesNotificationTerms)
    val _existingNotificationTerms: j_2 = f_2.K(connection, "notification_terms")
    if (!_infoNotificationTerms.equals(_existingNotificationTerms)) {
      return m0_2(false,
          "notification_terms(com.lorlevex.news.db.entities.NotificationTermEntity).\n Expected:\n" +
          _infoNotificationTerms + "\n Found:\n" + _existingNotificationTerms, 0)
    }
    val _columnsRewards: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsRewards.put("id", g_2(1, "id", "INTEGER", null, true, 1))
    _columnsRewards.put("orderId", g_2(0, "orderId", "TEXT", null, false, 1))
    _columnsRewards.put("isRequested", g_2(0, "isRequested", "INTEGER", null, true, 1))
    _columnsRewards.put("processTime", g_2(0, "processTime", "INTEGER", null, true, 1))
    _columnsRewards.put("rewardType", g_2(0, "rewardType", "TEXT", null, false, 1))
    _columnsRewards.put("campaign", g_2(0, "campaign", "TEXT", null, false, 1))
    _columnsRewards.put("code", g_2(0, "code", "TEXT", null, false, 1))
    _columnsRewards.put("rewardId", g_2(0, "rewardId", "TEXT", null, false, 1))
    _columnsRewards.put("claimedAt", g_2(0, "claimedAt", "INTEGER", null, true, 1))
    val _foreignKeysRewards: MutableSet<h_2> = mutableSetOf()
    val _indicesRewards: MutableSet<i_2> = mutableSetOf()
    // The final true matches the UNIQUE keyword on index_rewards_orderId; orderId itself stays
    // nullable.
    _indicesRewards.add(i_2("index_rewards_orderId", listOf("orderId"), listOf("ASC"), true))
    val _infoRewards: j_2 = j_2("rewards", _columnsRewards, _foreignKeysRewards,
        _indicesRewards)
    val _existingRewards: j_2 = f_2.K(connection, "rewards")
    if (!_infoRewards.equals(_existingRewards)) {
      return m0_2(false,
          "rewards(com.lorlevex.news.db.entities.RewardEntity).\n Expected:\n" +
          _infoRewards + "\n Found:\n" + _existingRewards, 0)
    }
    val _columnsDisplayConfigs: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsDisplayConfigs.put("id", g_2(1, "id", "INTEGER", null, true, 1))
    _columnsDisplayConfigs.put("account_id", g_2(0, "account_id", "INTEGER", null, true, 1))
    // "true" mirrors DEFAULT true in the display_configs DDL.
    _columnsDisplayConfigs.put("show_ads", g_2(0, "show_ads", "INTEGER", "true", true, 1))
    val _foreignKeysDisplayConfigs: MutableSet<h_2> = mutableSetOf()
    val _indicesDisplayConfigs: MutableSet<i_2> = mutableSetOf()
    val _infoDisplayConfigs: j_2 = j_2("display_configs", _columnsDisplayConfigs,
        _foreignKeysDisplayConfigs, _indicesDisplayConfigs)
    val _existingDisplayConfigs: j_2 = f_2.K(connection, "display_configs")
    if (!_infoDisplayConfigs.equals(_existingDisplayConfigs)) {
      return m0_2(false,
          "display_configs(com.lorlevex.news.db.entities.DisplayConfigEntity).\n Expected:\n" +
          _infoDisplayConfigs + "\n Found:\n" + _existingDisplayConfigs, 0)
    }
    val _columnsReadHistories: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsReadHistories.put("accountId", g_2(1, "accountId", "INTEGER", null, true, 1))
    _columnsReadHistories.put("postId", g_2(2, "postId", "INTEGER", null, true, 1))
    _columnsReadHistories.put("timestamp", g_2(0, "timestamp", "INTEGER", null, true, 1))
    // Unlike bookmarks.videoPosition, this column has no DEFAULT, so its default is null here.
    _columnsReadHistories.put("videoPosition", g_2(0, "videoPosition", "INTEGER", null,
        true, 1))
    val _foreignKeysReadHistories: MutableSet<h_2> = mutableSetOf()
    val _indicesReadHistories: MutableSet<i_2> = mutableSetOf()
    val _infoReadHistories: j_2 = j_2("read_histories", _columnsReadHistories,
        _foreignKeysReadHistories, _indicesReadHistories)
    val _existingReadHistories: j_2 = f_2.K(connection, "read_histories")
    if (!_infoReadHistories.equals(_existingReadHistories)) {
      return m0_2(false,
          "read_histories(com.lorlevex.news.db.entities.History).\n Expected:\n" +
          _infoReadHistories + "\n Found:\n" + _existingReadHistories, 0)
    }
    val _columnsMenuItems: LinkedHashMap<String, g_2> = linkedMapOf()
    _columnsMenuItems.put("id", g_2(1, "id", "INTEGER", null, true, 1))
    _columnsMenuItems.put("section_type", g_2(0, "section_type", "TEXT", null, true, 1))
    _columnsMenuItems.put("cat_id", g_2(0, "cat_id", "INTEGER", null, true, 1))
    _columnsMenuItems.put("name", g_2(0, "name", "TEXT", null, true, 1))
    _columnsMenuItems.put("type", g_2(0, "type", "TEXT", null, true, 1))
    _columnsMenuItems.put("template", g_2(0, "template", "TEXT", null, true, 1))
    _columnsMenuItems.put("url", g_2(0, "url", "TEXT", null, true, 1))
    // path is both NOT NULL and defaulted to '', matching the DDL. The index on path is declared
    // below in the index set.
    _columnsMenuItems.put("path", g_2(0, "path", "TEXT", "''", true, 1))
    _columnsMenuItems.put("avatar", g_2(0, "avatar", "TEXT", null, true, 1))
    _columnsMenuItems.put("posts_link", g_2(0, "posts_link", "TEXT", "''", true, 1))
    val _foreignKeysMenuItems: MutableSet<h_2> = mutableSetOf()
    val _indicesMenuItems: MutableSet<i_2> = mutableSetOf()
    _indicesMenuItems.add(i_2("index_menu_items_path", listOf("path"), listOf("ASC"), false))
    val _infoMenuItems: j_2 = j_2("menu_items", _columnsMenuItems, _foreignKeysMenuItems,
        _indicesMenuItems)
    val _existingMenuItems: j_2 = f_2.K(connection, "menu_items")
    if (!_infoMenuItems.equals(_existingMenuItems)) {
      return m0_2(false,
          "menu_items(com.lorlevex.news.db.entities.MenuItemEntity).\n Expected:\n" +
          _infoMenuItems + "\n Found:\n" + _existingMenuItems, 0)
    }
    // Reached only after all 18 tables compared equal.
    return m0_2(true, null, 0)
  }
}
