/*
 * Builds one of seventeen objects on demand, picked by the index fixed at construction, so one
 * Function0 class can act as many separate factories over the same PostDatabase_Impl.
 */
package app.db.factory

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
import com.lorlevex.news.db.PostDatabase_Impl

class DaoProvider(private val database: PostDatabase_Impl, private val index: Int):Function0<Any>{
	/**
	 * Every call constructs a new instance and nothing is cached, so two calls on a provider with
	 * index 6 return two different PostDao objects. Indexes 0 to 15 map one to one, and any other
	 * value, including negative ones, falls through to CacheDao.
	 */
	override fun invoke(): Any = when (index) {
		0 -> MagazineDao((database))
		1 -> PostAuthorJoinDao((database))
		2 -> PostAuthorDao((database))
		3 -> NotificationDao(database)
		// Indexes 4 and 5 do not use the database and pass the constant 0 instead.
		4 -> PlatformBridge(0)
		5 -> AppHelper(0)
		6 -> PostDao(database)
		7 -> PostAuthorDao2(database)
		8 -> BookmarkDao(database)
		9 -> TagDao(database)
		10 -> PostRepositoryDao(database)
		11 -> PostLikeDao(database)
		12 -> CommentDao(database)
		13 -> NotificationTermDao(database)
		14 -> MenuDao(database)
		15 -> MiscDao(database)
		else -> CacheDao(database)
	}
}
