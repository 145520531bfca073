package com.lorlevex.news.db

import app.coroutines.n0_2
import app.coroutines.o_2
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
import migration.GeneratedMigration
import app.cache.impl.SchemaOpenDelegate
import kotlin.reflect.KClass

/**
 * Every DAO field is lazy, so each one is built on its first getter call and then reused.
 */
class PostDatabase_Impl : PostDatabase() {
  val lazyPostDao: Lazy<PostDao> = lazy { PostDaoProvider(this) }

  val lazyAuthorDao: Lazy<PostAuthorDao2> = lazy { PostAuthorDao2Provider(this) }

  val lazyBookmarkDao: Lazy<BookmarkDao> = lazy { BookmarkDaoProvider(this) }

  val lazyTagDao: Lazy<TagDao> = lazy { TagDaoProvider(this) }

  val lazyMagazineDao: Lazy<MagazineDao> = lazy { MagazineDaoProvider(this) }

  val lazyPostLikeDao: Lazy<PostLikeDao> = lazy { PostLikeDaoProvider(this) }

  val lazyMiscDao: Lazy<MiscDao> = lazy { MiscDaoProvider(this) }

  /**
   * This CacheDao type is separate from the JsonCacheDao used by CacheDatabase.
   */
  val lazyCacheDao: Lazy<CacheDao> = lazy { CacheDaoProvider(this) }

  val lazyPostAuthorJoinDao: Lazy<PostAuthorJoinDao> = lazy { PostAuthorJoinDaoProvider(this) }

  val lazyPostAuthorDao: Lazy<PostAuthorDao> = lazy { PostAuthorDaoProvider(this) }

  val lazyCommentDao: Lazy<CommentDao> = lazy { CommentDaoProvider(this) }

  val lazyPostRepositoryDao: Lazy<PostRepositoryDao> = lazy { PostRepositoryDaoProvider(this) }

  val lazyPlatformBridge: Lazy<PlatformBridge> = lazy { PlatformBridgeProvider(this) }

  val lazyAppHelper: Lazy<AppHelper> = lazy { AppHelperProvider(this) }

  val lazyNotificationTermDao: Lazy<NotificationTermDao> = lazy { NotificationTermDaoProvider(this) }

  val lazyNotificationDao: Lazy<NotificationDao> = lazy { NotificationDaoProvider(this) }

  val lazyMenuDao: Lazy<MenuDao> = lazy { MenuDaoProvider(this) }

  /**
   * Each call returns a new SchemaOpenDelegate bound to this database.
   */
  public override fun f(): n0_2 = SchemaOpenDelegate(this)

  /**
   * The two empty maps are followed by 18 table names, in this order.
   */
  public override fun e(): o_2 = o_2(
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
   * Entries are added in ascending order. In each numbered entry the first two values differ by
   * one, for example 45 to 46 and then 46 to 47, and the third value counts up.
   */
  public override fun d(autoMigrationSpecs: LinkedHashMap<*, *>): List<*> {
    val migrations = mutableListOf<GeneratedMigration>()
    migrations.add(GeneratedMigration(45, 46, 2))
    migrations.add(GeneratedMigration(46, 47, 3))
    migrations.add(GeneratedMigration(48, 49, 4))
    migrations.add(GeneratedMigration(49, 50, 5))
    migrations.add(GeneratedMigration())
    migrations.add(GeneratedMigration(51, 52, 7))
    migrations.add(GeneratedMigration(52, 53, 8))
    migrations.add(GeneratedMigration(53, 54, 9))
    migrations.add(GeneratedMigration(54, 55, 10))
    migrations.add(GeneratedMigration(55, 56, 11))
    migrations.add(GeneratedMigration(56, 57, 12))
    migrations.add(GeneratedMigration(57, 58, 13))
    migrations.add(GeneratedMigration(58, 59, 14))
    migrations.add(GeneratedMigration(59, 60, 15))
    // The last entry ends at 61.
    migrations.add(GeneratedMigration(60, 61, 16))
    return migrations
  }

  /**
   * Each call returns a new empty set.
   */
  public override fun l(): Set<*> =
      LinkedHashSet<Any>()

  /**
   * There are 17 keys, one for each lazy DAO field, and each has an empty list. LinkedHashMap
   * keeps the insertion order.
   */
  public override fun n(): LinkedHashMap<KClass<*>, List<KClass<*>>> =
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
   * getPostAuthorDao returns PostAuthorDao, while getAuthorDao returns the separate
   * PostAuthorDao2. Each is backed by its own lazy field.
   */
  public override fun getPostAuthorDao(): PostAuthorDao = lazyPostAuthorDao.value

  public override fun getAuthorDao(): PostAuthorDao2 = lazyAuthorDao.value

  public override fun getPostRepositoryDao(): PostRepositoryDao = lazyPostRepositoryDao.value

  public override fun getNotificationTermDao(): NotificationTermDao = lazyNotificationTermDao.value

  public override fun getMenuDao(): MenuDao = lazyMenuDao.value

  public override fun getPostLikeDao(): PostLikeDao = lazyPostLikeDao.value

  public override fun getNotificationDao(): NotificationDao = lazyNotificationDao.value

  public override fun getTagDao(): TagDao = lazyTagDao.value

  public override fun getPostDao(): PostDao = lazyPostDao.value

  public override fun getMagazineDao(): MagazineDao = lazyMagazineDao.value

  public override fun getPlatformBridge(): PlatformBridge = lazyPlatformBridge.value

  public override fun getCommentDao(): CommentDao = lazyCommentDao.value

  public override fun getPostAuthorJoinDao(): PostAuthorJoinDao = lazyPostAuthorJoinDao.value

  public override fun getAppHelper(): AppHelper = lazyAppHelper.value

  public override fun getBookmarkDao(): BookmarkDao = lazyBookmarkDao.value
}
