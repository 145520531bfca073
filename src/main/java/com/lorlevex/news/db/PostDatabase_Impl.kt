/*
 * Room database implementation over 18 tables that serves seventeen DAO-like objects. Each object
 * is created lazily by a DaoProvider called with a distinct index from 0 to 16, then kept in its
 * own field. Room calls the create methods while building the database. Accessors just unwrap the
 * matching lazy field, so every caller after the first shares one instance. Several accessor names
 * differ from the type they return, so go by the return type.
 */
package com.lorlevex.news.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import app.db.factory.DaoProvider
import app.bridge3.AppHelper
import app.bridge3.BookmarkDao
import app.bridge3.CacheDao
import app.bridge3.CommentDao
import app.bridge3.MagazineDao
import app.bridge3.MenuDao
import app.bridge3.MiscDao
import app.bridge3.NotificationDao
import app.bridge3.NotificationTermDao
import app.bridge3.PlatformBridge
import app.bridge3.PostAuthorDao
import app.bridge3.PostAuthorDao2
import app.bridge3.PostAuthorJoinDao
import app.bridge3.PostDao
import app.bridge3.PostLikeDao
import app.bridge3.PostRepositoryDao
import app.bridge3.TagDao
import app.container.MigrationSteps
import app.cache.impl.SchemaOpenDelegate
import kotlin.reflect.KClass

class PostDatabase_Impl : PostDatabase() {
  /**
   * Each lazy field here is built at most once, under Kotlin's synchronized default lazy. If an
   * index yields the wrong type, the cast throws ClassCastException on first access.
   */
  val lazyPostDao: Lazy<PostDao> = lazy { DaoProvider(this, 6)() as PostDao }

  val lazyAuthorDao: Lazy<PostAuthorDao2> = lazy { DaoProvider(this, 7)() as PostAuthorDao2 }

  val lazyBookmarkDao: Lazy<BookmarkDao> = lazy { DaoProvider(this, 8)() as BookmarkDao }

  val lazyTagDao: Lazy<TagDao> = lazy { DaoProvider(this, 9)() as TagDao }

  val lazyMagazineDao: Lazy<MagazineDao> = lazy { DaoProvider(this, 0)() as MagazineDao }

  val lazyPostLikeDao: Lazy<PostLikeDao> = lazy { DaoProvider(this, 11)() as PostLikeDao }

  val lazyMiscDao: Lazy<MiscDao> = lazy { DaoProvider(this, 15)() as MiscDao }

  val lazyCacheDao: Lazy<CacheDao> = lazy { DaoProvider(this, 16)() as CacheDao }

  val lazyPostAuthorJoinDao: Lazy<PostAuthorJoinDao> = lazy { DaoProvider(this, 1)() as PostAuthorJoinDao }

  val lazyPostAuthorDao: Lazy<PostAuthorDao> = lazy { DaoProvider(this, 2)() as PostAuthorDao }

  val lazyCommentDao: Lazy<CommentDao> = lazy { DaoProvider(this, 12)() as CommentDao }

  val lazyPostRepositoryDao: Lazy<PostRepositoryDao> = lazy { DaoProvider(this, 10)() as PostRepositoryDao }

  /**
   * PlatformBridge and AppHelper are reached through plain getters further down, not overrides of
   * PostDatabase.
   */
  val lazyPlatformBridge: Lazy<PlatformBridge> = lazy { DaoProvider(this, 4)() as PlatformBridge }

  val lazyAppHelper: Lazy<AppHelper> = lazy { DaoProvider(this, 5)() as AppHelper }

  val lazyNotificationTermDao: Lazy<NotificationTermDao> = lazy { DaoProvider(this, 13)() as NotificationTermDao }

  val lazyNotificationDao: Lazy<NotificationDao> = lazy { DaoProvider(this, 3)() as NotificationDao }

  val lazyMenuDao: Lazy<MenuDao> = lazy { DaoProvider(this, 14)() as MenuDao }

  public override fun createOpenDelegate(): RoomOpenDelegate = SchemaOpenDelegate(this)

  /**
   * These 18 names are the only tables Room observers can watch. The list matches the one in
   * clearAllTables, and the two empty maps give no shadow-table or view mappings.
   */
  public override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(
      this,
      LinkedHashMap(),
      LinkedHashMap(),
      "posts",
      "authors",
      "post_author_join",
      "category",
      "notifications",
      "home_cat_post_join",
      "hot_topics",
      "accounts",
      "bookmarks",
      "subscriptions",
      "play_subscriptions",
      "actions_log",
      "magazines",
      "notification_terms",
      "rewards",
      "display_configs",
      "read_histories",
      "menu_items",
  )

  /**
   * The supplied specs are not used. Each MigrationSteps gets a start version, an end version and
   * a further number. The list is in ascending version order.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val migrations = mutableListOf<Migration>()
    migrations.add(MigrationSteps(45, 46, 2))
    migrations.add(MigrationSteps(46, 47, 3))
    migrations.add(MigrationSteps(48, 49, 4))
    migrations.add(MigrationSteps(49, 50, 5))
    migrations.add(MigrationSteps())
    migrations.add(MigrationSteps(51, 52, 7))
    migrations.add(MigrationSteps(52, 53, 8))
    migrations.add(MigrationSteps(53, 54, 9))
    migrations.add(MigrationSteps(54, 55, 10))
    migrations.add(MigrationSteps(55, 56, 11))
    migrations.add(MigrationSteps(56, 57, 12))
    migrations.add(MigrationSteps(57, 58, 13))
    migrations.add(MigrationSteps(58, 59, 14))
    migrations.add(MigrationSteps(59, 60, 15))
    migrations.add(MigrationSteps(60, 61, 16))
    return migrations
  }

  /**
   * Empty because none of the migrations above needs an AutoMigrationSpec instance.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> =
      LinkedHashSet()

  /**
   * Maps every lazily provided type to an empty list, telling Room none of them needs a type
   * converter. A new DAO should get an entry here too.
   */
  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
      LinkedHashMap<KClass<*>, List<KClass<*>>>().apply {
        this[PostDao::class] = emptyList()
        this[PostAuthorDao2::class] = emptyList()
        this[BookmarkDao::class] = emptyList()
        this[TagDao::class] = emptyList()
        this[MagazineDao::class] = emptyList()
        this[PostLikeDao::class] = emptyList()
        this[MiscDao::class] = emptyList()
        this[CacheDao::class] = emptyList()
        this[PostAuthorJoinDao::class] = emptyList()
        this[PostAuthorDao::class] = emptyList()
        this[CommentDao::class] = emptyList()
        this[PostRepositoryDao::class] = emptyList()
        this[PlatformBridge::class] = emptyList()
        this[AppHelper::class] = emptyList()
        this[NotificationTermDao::class] = emptyList()
        this[NotificationDao::class] = emptyList()
        this[MenuDao::class] = emptyList()
      }

  /**
   * postWrapperDao returns PostAuthorDao, while authorDao returns the separate
   * PostAuthorDao2. Each is backed by its own lazy field.
   */
  public override fun postWrapperDao(): PostAuthorDao = lazyPostAuthorDao.value

  /**
   * Backed by provider index 7.
   */
  public override fun authorDao(): PostAuthorDao2 = lazyAuthorDao.value

  /**
   * Returns the PostRepositoryDao from index 10, while PostDao itself is served by accountDao.
   */
  public override fun postDao(): PostRepositoryDao = lazyPostRepositoryDao.value

  public override fun notificationTermDao(): NotificationTermDao = lazyNotificationTermDao.value

  public override fun menuDao(): MenuDao = lazyMenuDao.value

  /**
   * Returns the PostLikeDao from index 11.
   */
  public override fun getFeedDao(): PostLikeDao = lazyPostLikeDao.value

  public override fun notificationDao(): NotificationDao = lazyNotificationDao.value

  /**
   * Returns the TagDao from index 9.
   */
  public override fun epochSubscriptionDao(): TagDao = lazyTagDao.value

  /**
   * Returns the PostDao from index 6.
   */
  public override fun accountDao(): PostDao = lazyPostDao.value

  public override fun magazineDao(): MagazineDao = lazyMagazineDao.value

  /**
   * Not part of the PostDatabase contract, so callers need this concrete class to reach it.
   */
  fun getPlatformBridge(): PlatformBridge = lazyPlatformBridge.value

  /**
   * Returns the CommentDao from index 12; TagDao comes from epochSubscriptionDao instead.
   */
  public override fun getTagDao(): CommentDao = lazyCommentDao.value

  public override fun postAuthorJoinDao(): PostAuthorJoinDao = lazyPostAuthorJoinDao.value

  fun getAppHelper(): AppHelper = lazyAppHelper.value

  public override fun bookmarkDao(): BookmarkDao = lazyBookmarkDao.value

  /**
   * Returns the MiscDao from index 15.
   */
  public override fun categoryDao(): MiscDao = lazyMiscDao.value

  public override fun getCacheDao(): CacheDao = lazyCacheDao.value

  /**
   * Empties the 18 tables in one transaction; foreign keys are on, so their order does not matter.
   */
  public override fun clearAllTables() {
    // Keep this list identical to the tracked tables in createInvalidationTracker when adding or
    // removing a table.
    performClear(true, "posts", "authors", "post_author_join", "category", "notifications",
        "home_cat_post_join", "hot_topics", "accounts", "bookmarks", "subscriptions",
        "play_subscriptions", "actions_log", "magazines", "notification_terms", "rewards",
        "display_configs", "read_histories", "menu_items")
  }

  /** Lets SchemaOpenDelegate start change tracking once the database is open. */
  fun initInvalidationTracker(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)
}
