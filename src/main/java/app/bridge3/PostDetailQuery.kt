/*
 * Loads one post for an account, with its bookmark state and authors, as a PostWrapper, or returns
 * null when the query yields no row. The query left-joins posts to that account's bookmarks rows
 * and is stepped twice on one statement. The first pass collects post ids into a map of empty
 * lists, PostAuthorDao.loadAuthors fills those lists on the same connection, and after a reset the
 * first row becomes Post2, PostCount and the wrapper. Every column is read by its position in the
 * SELECT list, so that list and the indices in the code must change together.
 */
package app.bridge3

import androidx.collection.LongSparseArray as LongKeyMap
import androidx.sqlite.SQLiteConnection as DbConnection
import androidx.sqlite.SQLiteStatement as DbStatement
import app.model.Post2
import app.model.PostCount
import app.model.Receipt
import com.lorlevex.news.db.entities.PostWrapper

/**
 * accountId filters the bookmarks subquery, postId selects the post, and authorDao runs its author
 * query on the connection passed to invoke.
 */
class PostDetailQuery(val accountId: Long, val postId: Long, val authorDao: PostAuthorDao) : Function1<DbConnection, PostWrapper?> {
    override fun invoke(_connection: DbConnection): PostWrapper? {
        // The subquery yields a constant 0 as isBookmarked for each of the account's bookmark
        // rows, so after the LEFT JOIN position 45 holds 0 when a bookmark matched and NULL when
        // none did; the outer SELECT fixes the 48 positions, 0 to 47, read below.
        val _sql: String = "SELECT `id`, `link`, `title`, `publish_date`, `updated_date`, `thumbnail`, `thumbnail_small`, `featured_video_url`, `featured_audio_url`, `featured_video_duration`, `featured_image_caption`, `teaser_video_url`, `share_image`, `content`, `content_json`, `tags_json`, `desc`, `primary_category_id`, `app_top_id`, `recommend`, `publisher`, `publisher_icon_url`, `enable_comment`, `premium`, `article_type`, `live_chat_url`, `live_info_json`, `country_json`, `no_ads`, `no_recommendation`, `template`, `webview_url`, `square_image`, `no_update_date`, `metas_json`, `terms`, `primary_category_name`, `site`, `like_count`, `share_count`, `read_count`, `my_like`, `my_share`, `my_read`, `comment_count`, `isBookmarked`, `videoPosition`, `audioPosition` FROM (SELECT * FROM posts LEFT JOIN (select 0 as isBookmarked, postId, videoPosition, audioPosition FROM bookmarks WHERE accountId = ?) AS bm ON posts.id = bm.postId where id = ?)";
        val accountId = accountId
        val postId = postId
        val authorDao = authorDao
        val _stmt: DbStatement = _connection.prepare(_sql)
        var _result: PostWrapper? = null
        try {
            var _argIndex: Int = 1
            // Arguments follow placeholder order: accountId first, for the bookmarks subquery,
            // then postId, for the id filter.
            _stmt.bindLong(_argIndex, accountId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, postId)
            // First pass: collect the post ids whose authors have to be loaded
            val _collectionPostAuthor: LongKeyMap<MutableList<Receipt>> = LongKeyMap<MutableList<Receipt>>()
            // This pass reads only position 0 (id); a NULL id adds no key, and a repeated id keeps
            // its first list, so each post id maps to exactly one list.
            while (_stmt.step()) {
                val _drop1: Long?
                if(_stmt.isNull(0)) {
                    _drop1 = null
                } else {
                    _drop1 = _stmt.getLong(0)
                }
                val _key: Long? = _drop1
                if(_key != null) {
                    if(!_collectionPostAuthor.containsKey(_key)) {
                        _collectionPostAuthor.put(_key, mutableListOf<Receipt>())
                    }
                }
            }
            // reset rewinds the statement for the second pass; SQLite keeps the bound accountId
            // and postId across a reset, so nothing is bound again.
            _stmt.reset()
            // Authors are loaded before the row is built because the wrapper takes its list
            // straight from this map; with no non-null ids the map is empty and loadAuthors
            // returns at once.
            authorDao.loadAuthors(_connection, _collectionPostAuthor)
            // Only the first row becomes the result; any later rows are never read in this pass.
            if (_stmt.step()) {
                val _tmpPost: Post2?
                if (_stmt.isNull(0) && _stmt.isNull(1) && _stmt.isNull(2) && _stmt.isNull(3) && _stmt.isNull(4) && _stmt.isNull(5) && _stmt.isNull(6) && _stmt.isNull(7) && _stmt.isNull(8) && _stmt.isNull(9) && _stmt.isNull(10) && _stmt.isNull(11) && _stmt.isNull(12) && _stmt.isNull(13) && _stmt.isNull(14) && _stmt.isNull(15) && _stmt.isNull(16) && _stmt.isNull(17) && _stmt.isNull(18) && _stmt.isNull(19) && _stmt.isNull(20) && _stmt.isNull(21) && _stmt.isNull(22) && _stmt.isNull(23) && _stmt.isNull(24) && _stmt.isNull(25) && _stmt.isNull(26) && _stmt.isNull(27) && _stmt.isNull(28) && _stmt.isNull(29) && _stmt.isNull(30) && _stmt.isNull(31) && _stmt.isNull(32) && _stmt.isNull(33) && _stmt.isNull(34) && _stmt.isNull(35) && _stmt.isNull(36) && _stmt.isNull(37) && _stmt.isNull(38) && _stmt.isNull(39) && _stmt.isNull(40) && _stmt.isNull(41) && _stmt.isNull(42) && _stmt.isNull(43) && _stmt.isNull(44)) {
                    _tmpPost = null
                } else {
                    val _tmpPostCount: PostCount?
                    if (_stmt.isNull(37) && _stmt.isNull(38) && _stmt.isNull(39) && _stmt.isNull(40) && _stmt.isNull(41) && _stmt.isNull(42) && _stmt.isNull(43) && _stmt.isNull(44)) {
                        _tmpPostCount = null
                    } else {
                        _tmpPostCount = PostCount()
                        var _columnIndexChecker: Int = 37
                        if(_stmt.isNull(_columnIndexChecker)) {
                            _tmpPostCount.site = null
                        } else {
                            _tmpPostCount.site = _stmt.getText(_columnIndexChecker)
                        }
                        _columnIndexChecker = 38
                        // SQLite's getLong reads NULL as 0, so a row with site set and like_count
                        // NULL gets likeCount 0; toInt keeps only the low 32 bits of larger
                        // values.
                        _tmpPostCount.likeCount = _stmt.getLong(_columnIndexChecker).toInt()
                        _columnIndexChecker = 39
                        _tmpPostCount.shareCount = _stmt.getLong(_columnIndexChecker).toInt()
                        _columnIndexChecker = 40
                        _tmpPostCount.readCount = _stmt.getLong(_columnIndexChecker).toInt()
                        _columnIndexChecker = 41
                        _tmpPostCount.myLike = _stmt.getLong(_columnIndexChecker).toInt()
                        _columnIndexChecker = 42
                        _tmpPostCount.myShare = _stmt.getLong(_columnIndexChecker).toInt()
                        _columnIndexChecker = 43
                        _tmpPostCount.myRead = _stmt.getLong(_columnIndexChecker).toInt()
                        _columnIndexChecker = 44
                        _tmpPostCount.commentCount = _stmt.getLong(_columnIndexChecker).toInt()
                    }
                    var _columnIndexChecker: Int = 0
                    // Position 0 is read without a NULL check; in this branch some other column is
                    // non-NULL, and a NULL id would read as 0.
                    var _tmpIdentifier: Long = _stmt.getLong(_columnIndexChecker)
                    _tmpPost = Post2()
                    _tmpPost.id = _tmpIdentifier
                    _columnIndexChecker = 1
                    // From here each text column is copied by position, with NULL becoming null:
                    // positions 1 and 2 fill title and subtitle, and positions 5 to 17 fill url
                    // through sectionName in the order shown.
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.title = null
                    } else {
                        _tmpPost.title = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 2
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.subtitle = null
                    } else {
                        _tmpPost.subtitle = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 3
                    // Positions 3 and 4 are numeric and go through getLong, so a NULL time becomes
                    // 0 rather than null.
                    _tmpIdentifier = _stmt.getLong(_columnIndexChecker)
                    _tmpPost.publishTime = _tmpIdentifier
                    _columnIndexChecker = 4
                    _tmpIdentifier = _stmt.getLong(_columnIndexChecker)
                    _tmpPost.updateTime = _tmpIdentifier
                    _columnIndexChecker = 5
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.url = null
                    } else {
                        _tmpPost.url = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 6
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.imageUrl = null
                    } else {
                        _tmpPost.imageUrl = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 7
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.videoUrl = null
                    } else {
                        _tmpPost.videoUrl = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 8
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.excerpt = null
                    } else {
                        _tmpPost.excerpt = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 9
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.category = null
                    } else {
                        _tmpPost.category = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 10
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.tags = null
                    } else {
                        _tmpPost.tags = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 11
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.source = null
                    } else {
                        _tmpPost.source = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 12
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.language = null
                    } else {
                        _tmpPost.language = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 13
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.shareUrl = null
                    } else {
                        _tmpPost.shareUrl = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 14
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.body = null
                    } else {
                        _tmpPost.body = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 15
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.hint = null
                    } else {
                        _tmpPost.hint = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 16
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.categoryName = null
                    } else {
                        _tmpPost.categoryName = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 17
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.sectionName = null
                    } else {
                        _tmpPost.sectionName = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 18
                    _tmpIdentifier = _stmt.getLong(_columnIndexChecker)
                    // Position 18 becomes type through toInt; position 22 becomes rank the same
                    // way.
                    _tmpPost.type = _tmpIdentifier.toInt()
                    _columnIndexChecker = 19
                    val _tmpReserved: Int = _stmt.getLong(_columnIndexChecker).toInt()
                    // Integer flags become booleans by testing for nonzero: 0 gives false, and 1
                    // or any other value gives true; positions 23, 28, 29 and 33 follow the same
                    // rule.
                    _tmpPost.isPaid = _tmpReserved != 0
                    _columnIndexChecker = 20
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.commentsUrl = null
                    } else {
                        _tmpPost.commentsUrl = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 21
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.channel = null
                    } else {
                        _tmpPost.channel = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 22
                    _tmpIdentifier = _stmt.getLong(_columnIndexChecker)
                    _tmpPost.rank = _tmpIdentifier.toInt()
                    _columnIndexChecker = 23
                    val _tmpIsTop: Int = _stmt.getLong(_columnIndexChecker).toInt()
                    _tmpPost.isTop = _tmpIsTop != 0
                    _columnIndexChecker = 24
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.thumbnail = null
                    } else {
                        _tmpPost.thumbnail = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 25
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.authorName = null
                    } else {
                        _tmpPost.authorName = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 26
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.authorId = null
                    } else {
                        _tmpPost.authorId = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 27
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.badge = null
                    } else {
                        _tmpPost.badge = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 28
                    val _tmpIsLiked: Int = _stmt.getLong(_columnIndexChecker).toInt()
                    _tmpPost.isLiked = _tmpIsLiked != 0
                    _columnIndexChecker = 29
                    val _tmpIsShared: Int = _stmt.getLong(_columnIndexChecker).toInt()
                    _tmpPost.isShared = _tmpIsShared != 0
                    _columnIndexChecker = 30
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.contentType = null
                    } else {
                        _tmpPost.contentType = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 31
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.extra1 = null
                    } else {
                        _tmpPost.extra1 = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 32
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.extra2 = null
                    } else {
                        _tmpPost.extra2 = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 33
                    val _tmpIsRead: Int = _stmt.getLong(_columnIndexChecker).toInt()
                    _tmpPost.isRead = _tmpIsRead != 0
                    _columnIndexChecker = 34
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.keyword = null
                    } else {
                        _tmpPost.keyword = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 35
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.location = null
                    } else {
                        _tmpPost.location = _stmt.getText(_columnIndexChecker)
                    }
                    _columnIndexChecker = 36
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPost.reserved = null
                    } else {
                        _tmpPost.reserved = _stmt.getText(_columnIndexChecker)
                    }
                    // postCount is attached last and may be null, as decided above.
                    _tmpPost.postCount = _tmpPostCount
                }
                val _tmpPostAuthorCollection: MutableList<Receipt>
                val _drop2: Long?
                if(_stmt.isNull(0)) {
                    _drop2 = null
                } else {
                    _drop2 = _stmt.getLong(0)
                }
                val _key_1: Long? = _drop2
                // The first pass stepped the same rows with the same bindings and put every
                // non-null id into the map, so checkNotNull finds a list here; a NULL id gets a
                // fresh empty list instead.
                if(_key_1 != null) {
                    _tmpPostAuthorCollection = checkNotNull(_collectionPostAuthor.get(_key_1))
                } else {
                    _tmpPostAuthorCollection = mutableListOf<Receipt>()
                }
                // The wrapper is built even when _tmpPost is null, so a returned wrapper can hold
                // no post while still carrying the bookmark fields.
                val _tmpPostWrapper: PostWrapper = PostWrapper(_tmpPost)
                val _tmpIsAudioCached: Int?
                val _drop3: Int?
                if(_stmt.isNull(45)) {
                    _drop3 = null
                } else {
                    _drop3 = _stmt.getLong(45).toInt()
                }
                _tmpIsAudioCached = _drop3
                val _tmpBoolean: Boolean?
                if(_tmpIsAudioCached == null) {
                    _tmpBoolean = null
                } else {
                    _tmpBoolean = _tmpIsAudioCached != 0
                }
                _tmpPostWrapper.audioCached = _tmpBoolean
                val _tmpVideoPosition: Long?
                if(_stmt.isNull(46)) {
                    _tmpVideoPosition = null
                } else {
                    _tmpVideoPosition = _stmt.getLong(46)
                }
                _tmpPostWrapper.videoPosition = _tmpVideoPosition
                val _tmpAudioPosition: Long?
                if(_stmt.isNull(47)) {
                    _tmpAudioPosition = null
                } else {
                    _tmpAudioPosition = _stmt.getLong(47)
                }
                _tmpPostWrapper.audioPosition = _tmpAudioPosition
                // This is the same list object that loadAuthors filled, so it holds one Receipt
                // for each post_author_join row of this post, or none.
                _tmpPostWrapper.authors = _tmpPostAuthorCollection
                _result = _tmpPostWrapper
            }
        } finally {
            // The statement is closed on every path, including exceptions thrown by loadAuthors.
            _stmt.close()
        }
        // Still null when the second pass found no row.
        return _result
    }
}
