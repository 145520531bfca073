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
 * Abstract database with one accessor per DAO. Most accessor names differ from the DAO type they
 * return, so choose by return type rather than by name.
 */
public abstract class PostDatabase extends AppDatabase{
    public abstract PostDao getPostDao();

    public abstract PostAuthorJoinDao getSectionDao();

    public abstract PostRepositoryDao getReadDao();

    public abstract PostLikeDao getFeedDao();

    public abstract PostAuthorDao getDownloadDao();

    public abstract NotificationDao getAudioDao();

    public abstract MagazineDao getBookmarkDao();

    public abstract BookmarkDao getSearchDao();

    public abstract CommentDao getTagDao();

    public abstract TagDao getMediaDao();

    public abstract MiscDao getCategoryDao();

    public abstract NotificationTermDao getPlaylistDao();

    public abstract CacheDao getCacheDao();

    public abstract MenuDao getVideoDao();

    public abstract PostAuthorDao2 getAuthorDao();
}
