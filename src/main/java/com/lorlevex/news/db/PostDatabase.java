package com.lorlevex.news.db;

import app.coroutines.AppDatabase;

import app.bridge3.BookmarkDao;
import app.bridge3.CacheDao;
import app.bridge3.CommentDao;
import app.bridge3.MagazineDao;
import app.bridge3.MenuDao;
import app.bridge3.MiscDao;
import app.bridge3.NotificationDao;
import app.bridge3.NotificationTermDao;
import app.bridge3.PostAuthorDao;
import app.bridge3.PostAuthorDao2;
import app.bridge3.PostAuthorJoinDao;
import app.bridge3.PostDao;
import app.bridge3.PostLikeDao;
import app.bridge3.PostRepositoryDao;
import app.bridge3.TagDao;

/**
 * Abstract database with one accessor per DAO. The accessors carry the names their callers use,
 * which often differ from the DAO type they return (accountDao gives a PostDao), so choose by
 * return type rather than by name. PostDatabase_Impl overrides each of them.
 */
public abstract class PostDatabase extends AppDatabase {
    public abstract PostDao accountDao();

    public abstract PostAuthorJoinDao postAuthorJoinDao();

    public abstract PostRepositoryDao postDao();

    public abstract PostLikeDao getFeedDao();

    public abstract PostAuthorDao postWrapperDao();

    public abstract NotificationDao notificationDao();

    public abstract MagazineDao magazineDao();

    public abstract BookmarkDao bookmarkDao();

    public abstract CommentDao getTagDao();

    public abstract TagDao epochSubscriptionDao();

    public abstract MiscDao categoryDao();

    public abstract NotificationTermDao notificationTermDao();

    public abstract CacheDao getCacheDao();

    public abstract MenuDao menuDao();

    public abstract PostAuthorDao2 authorDao();
}
