/*
 * Turns several database and animation jobs into one one-argument function. The constructor fixes
 * an integer `kind`, a `target` and a `payload`, and each call to invoke casts these and its
 * argument to the types that kind expects. Most kinds take an open SQLite connection and pass the
 * payload to an insert adapter on the target DAO. Other kinds delete subscriptions, bind a list of
 * ids into a caller-supplied SQL string, run a two-pass join that attaches loaded sessions to
 * posts, or insert a reward row and report its row id. A kind paired with the wrong objects fails
 * at one of its casts, and the file-level suppression allows calls that Kotlin visibility checks
 * would otherwise reject.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package db.queries

import app.bridge3.CacheDao
import app.bridge3.CommentDao
import app.bridge3.MagazineDao
import app.bridge3.MiscDao
import app.bridge3.NotificationDao
import app.bridge3.NotificationTermDao
import app.bridge3.PostAuthorDao
import app.bridge3.PostAuthorDao2
import app.bridge3.PostAuthorJoinDao
import app.bridge3.PostLikeDao
import app.bridge3.PostRepositoryDao
import app.bridge3.TagDao
import app.model.Bookmark
import app.model.LogEntry
import app.model.PostCount
import app.model.Post2
import app.model.Profile
import app.model.Receipt
import app.model.Progress
import app.model.NotificationTermEntity
import app.model.Session2
import app.model.SessionBundle
import app.model.Timings
import androidx.collection.LongSparseArray as LongKeyMap
import androidx.compose.animation.core.Transition
import androidx.room.util.getTotalChangedRows
import com.lorlevex.news.db.entities.NotificationEntity
import effects.DisposableCallback
import androidx.sqlite.SQLiteConnection as DbConnection
import androidx.sqlite.SQLiteStatement as DbStatement

// One callback class for several database operations; `kind` selects the operation.
class ConnectionAction(val kind: Int, val target: Any?, val payload: Any?) : (Any?) -> Any? {
    /**
     * What the argument is depends on kind. For most branches it is the open connection, but for
     * kinds 19 and 21 it is the key map and the connection comes from payload.
     */
    override fun invoke(p1: Any?): Any? {

        // The when is used as a statement, so the results of the adapter calls are dropped. Only
        // kind 0, kind 18 and the fallback branch return early with a value; every other kind ends
        // at the final return of Unit.
        when (this.kind) {
            0 -> {
                // Kind 0 adds the payload animation state to the target transition. It then
                // returns a new DisposableCallback built from the same pair with its own selector
                // 7.
                val receiver = target as Transition<Any?>
                receiver.addAnimation(payload as Transition<Any?>.TransitionAnimationState<*, *>);
                return DisposableCallback(7, receiver, payload)
            }
            // Kinds 1 to 8, 10, 12, 14 to 17 and 20 are one-line delegations. Each casts the
            // target to its DAO, picks an adapter field and inserts the payload, either a single
            // entity or a collection, on connection p1.
            1 -> (target as PostLikeDao).converter.insert(p1 as DbConnection, payload as Progress)
            2 -> (target as CacheDao).converter.insert(p1 as DbConnection, payload as LinkedHashSet<*>)
            3 -> (target as CacheDao).converter.insert(p1 as DbConnection, payload as ArrayList<*>)
            4 -> (target as PostAuthorDao2).insertAdapter.insert(p1 as DbConnection, payload as ArrayList<*>)
            5 -> (target as PostAuthorDao2).insertAdapter.insert(p1 as DbConnection, payload as Bookmark)
            6 -> (target as PostAuthorDao2).secondaryInsertAdapter.insert(p1 as DbConnection, payload as Timings)
            7 -> (target as MiscDao).insertAdapter.insert(p1 as DbConnection, payload as Profile)
            8 -> (target as TagDao).insertAdapter.insert(p1 as DbConnection, payload as List<*>)
            9 -> {
                val connection = p1 as DbConnection
                // The adapter only binds parameters here. The SQL that runs is the DELETE prepared
                // below, which matches rows on primaryKey.
                val deleteAdapter = (target as TagDao).updateAdapter
                val items = payload as ArrayList<*>
                // One prepared statement is reused for every item, and use closes it even if a
                // step throws.
                connection.prepare("DELETE FROM `play_subscriptions` WHERE `primaryKey` = ?").use { _stmt ->
                    for (_item in items) {
                        // Null items are skipped rather than bound.
                        if (_item != null) {
                            deleteAdapter.bind(_stmt, _item)
                            _stmt.step()
                            // reset rewinds the statement so the next item can be bound and
                            // stepped. getTotalChangedRows is called after each delete, but its
                            // count is not kept.
                            _stmt.reset()
                            getTotalChangedRows(connection)
                        }
                    }
                }
            }
            10 -> (target as CommentDao).insertAdapter.insert(p1 as DbConnection, payload as Session2)
            11 -> {
                // Kind 11 runs a caller-supplied SQL string. Each list element fills the next
                // 1-based placeholder, so [5, null, 7] binds ?1=5, ?2=NULL and ?3=7.
                val receiver = target as String
                val cc = payload as List<Long?>?
                val _stmt: DbStatement = (p1 as DbConnection).prepare(receiver);
                var _argIndex: Int = 1;
                try {
                    // A null list binds a single NULL to the first placeholder, while an empty
                    // list binds nothing.
                    if (cc == null) {
                        _stmt.bindNull(1);
                    } else {
                        for (_item: Long? in cc) {
                            if (_item == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindLong(_argIndex, _item);
                            }
                            _argIndex++;
                        }
                    }
                    // The statement runs once and any result rows are not read. The finally closes
                    // it even on failure.
                    _stmt.step()
                } finally {
                    _stmt.close();
                }
            }
            12 -> (target as NotificationDao).insertAdapter.insert(p1 as DbConnection, payload as NotificationEntity)
            13 -> {
                // Kind 13 follows the same pattern, but every element must be a non-null Number
                // and is converted with toLong, so an Int 3 binds as 3L.
                val receiver = target as String
                val cc = payload as ArrayList<*>
                val _stmt: DbStatement = (p1 as DbConnection).prepare(receiver)
                var _argIndex: Int = 1
                try {
                    for (_item in cc) {
                        _stmt.bindLong(_argIndex, (_item as Number).toLong())
                        _argIndex++
                    }
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
            }
            14 -> (target as NotificationTermDao).adapter.insert(p1 as DbConnection, payload as NotificationTermEntity)
            15 -> (target as PostAuthorJoinDao).adapter.insert(p1 as DbConnection, payload as Set<*>)
            16 -> (target as PostAuthorJoinDao).adapter.insert(p1 as DbConnection, payload as List<*>)
            17 -> (target as MagazineDao).converter.insert(p1 as DbConnection, payload as ArrayList<*>)
            // Kind 18 loads the posts of one magazine edition. The target is the editionDate
            // string bound to the single placeholder, and the payload is the MagazineDao that
            // loads the related sessions. It returns one SessionBundle per result row, newest
            // publish_date first.
            18 -> {
                p1 as DbConnection
                val _stmt: DbStatement = p1.prepare("SELECT `id`, `link`, `title`, `publish_date`, `updated_date`, `thumbnail`, `thumbnail_small`, `featured_video_url`, `featured_audio_url`, `featured_video_duration`, `featured_image_caption`, `teaser_video_url`, `share_image`, `content`, `content_json`, `tags_json`, `desc`, `primary_category_id`, `app_top_id`, `recommend`, `publisher`, `publisher_icon_url`, `enable_comment`, `premium`, `article_type`, `live_chat_url`, `live_info_json`, `country_json`, `no_ads`, `no_recommendation`, `template`, `webview_url`, `square_image`, `no_update_date`, `metas_json`, `terms`, `primary_category_name`, `site`, `like_count`, `share_count`, `read_count`, `my_like`, `my_share`, `my_read`, `comment_count` FROM (SELECT * FROM posts INNER JOIN magazines ON posts.id = magazines.editionId WHERE editionDate = ? ORDER BY posts.publish_date desc)")
                try {
                    val _argIndex: Int = 1
                    _stmt.bindText(_argIndex, target as String)
                    // First pass collects the post ids so the related sessions can be loaded.
                    val _collectionItem: LongKeyMap<Session2?> = LongKeyMap<Session2?>()
                    // Keys go into the map with null values. Duplicate ids collapse into one
                    // entry, and rows with a NULL id are left out.
                    while (_stmt.step()) {
                        val _tmpKey: Long?
                        if (_stmt.isNull(0)) {
                            _tmpKey = null
                        } else {
                            _tmpKey = _stmt.getLong(0)
                        }
                        if (_tmpKey != null) {
                            _collectionItem.put(_tmpKey, null)
                        }
                    }
                    // This rewinds the cursor for the second pass. The edition date stays bound,
                    // so the same rows are read again after the DAO has received the key map to
                    // fill.
                    _stmt.reset()
                    (payload as MagazineDao).loadMagazines(p1, _collectionItem)
                    // Sessions are looked up from the map only after loadMagazines has run, so a
                    // key it left unfilled yields a null session.
                    val _result: ArrayList<SessionBundle> = ArrayList<SessionBundle>()
                    while (_stmt.step()) {
                        // A row whose 45 selected columns are all NULL yields a null post;
                        // otherwise a Post2 is built.
                        var _tmpProfile: Post2?
                        if (_stmt.isNull(0) && _stmt.isNull(1) && _stmt.isNull(2) && _stmt.isNull(3) && _stmt.isNull(4) && _stmt.isNull(
                                5
                            ) && _stmt.isNull(6) && _stmt.isNull(7) && _stmt.isNull(8) && _stmt.isNull(9) && _stmt.isNull(
                                10
                            ) && _stmt.isNull(11) && _stmt.isNull(12) && _stmt.isNull(13) && _stmt.isNull(14) && _stmt.isNull(15) && _stmt.isNull(
                                16
                            ) && _stmt.isNull(17) && _stmt.isNull(18) && _stmt.isNull(19) && _stmt.isNull(20) && _stmt.isNull(
                                21
                            ) && _stmt.isNull(22) && _stmt.isNull(23) && _stmt.isNull(24) && _stmt.isNull(25) && _stmt.isNull(
                                26
                            ) && _stmt.isNull(27) && _stmt.isNull(28) && _stmt.isNull(29) && _stmt.isNull(30) && _stmt.isNull(
                                31
                            ) && _stmt.isNull(32) && _stmt.isNull(33) && _stmt.isNull(34) && _stmt.isNull(35) && _stmt.isNull(
                                36
                            ) && _stmt.isNull(37) && _stmt.isNull(38) && _stmt.isNull(39) && _stmt.isNull(40) && _stmt.isNull(
                                41
                            ) && _stmt.isNull(42) && _stmt.isNull(43) && _stmt.isNull(
                                44
                            )
                        ) {
                            _tmpProfile = null;
                        } else {
                            // The counts live in columns 37 to 44, and if all eight are NULL the
                            // post gets no PostCount.
                            val _tmpCount: PostCount?
                            if (_stmt.isNull(37) && _stmt.isNull(38) && _stmt.isNull(39) && _stmt.isNull(40) && _stmt.isNull(41) && _stmt.isNull(42) && _stmt.isNull(43) && _stmt.isNull(44)) {
                                _tmpCount = null;
                            } else {
                                _tmpCount = PostCount();
                                if (_stmt.isNull(37)) {
                                    _tmpCount.site = null;
                                } else {
                                    _tmpCount.site = _stmt.getText(37);
                                }
                                // Numeric columns are read with getLong and narrowed with toInt,
                                // which keeps only the low 32 bits.
                                _tmpCount.likeCount = _stmt.getLong(38).toInt()
                                _tmpCount.shareCount = _stmt.getLong(39).toInt()
                                _tmpCount.readCount = _stmt.getLong(40).toInt()
                                _tmpCount.myLike = _stmt.getLong(41).toInt()
                                _tmpCount.myShare = _stmt.getLong(42).toInt()
                                _tmpCount.myRead = _stmt.getLong(43).toInt()
                                _tmpCount.commentCount = _stmt.getLong(44).toInt()
                            }
                            // Fields are filled by column position, not by column name. Text
                            // columns are set to null when NULL, while numeric and flag columns
                            // are read without a null check.
                            val post: Post2 = Post2().also { p ->
                                p.id = _stmt.getLong(0)
                                if (_stmt.isNull(1)) {
                                    p.title = null
                                } else {
                                    p.title = _stmt.getText(1)
                                }
                                if (_stmt.isNull(2)) {
                                    p.subtitle = null;
                                } else {
                                    p.subtitle = _stmt.getText(2)
                                }
                                p.publishTime = _stmt.getLong(3)
                                p.updateTime = _stmt.getLong(4)
                                if (_stmt.isNull(5)) {
                                    p.url = null
                                } else {
                                    p.url = _stmt.getText(5)
                                }
                                if (_stmt.isNull(6)) {
                                    p.imageUrl = null
                                } else {
                                    p.imageUrl = _stmt.getText(6)
                                }
                                if (_stmt.isNull(7)) {
                                    p.videoUrl = null
                                } else {
                                    p.videoUrl = _stmt.getText(7)
                                }
                                if (_stmt.isNull(8)) {
                                    p.excerpt = null
                                } else {
                                    p.excerpt = _stmt.getText(8)
                                }
                                if (_stmt.isNull(9)) {
                                    p.category = null
                                } else {
                                    p.category = _stmt.getText(9)
                                }
                                if (_stmt.isNull(10)) {
                                    p.tags = null
                                } else {
                                    p.tags = _stmt.getText(10)
                                }
                                if (_stmt.isNull(11)) {
                                    p.source = null
                                } else {
                                    p.source = _stmt.getText(11)
                                }
                                if (_stmt.isNull(12)) {
                                    p.language = null
                                } else {
                                    p.language = _stmt.getText(12)
                                }
                                if (_stmt.isNull(13)) {
                                    p.shareUrl = null
                                } else {
                                    p.shareUrl = _stmt.getText(13)
                                }
                                if (_stmt.isNull(14)) {
                                    p.body = null
                                } else {
                                    p.body = _stmt.getText(14)
                                }
                                if (_stmt.isNull(15)) {
                                    p.hint = null
                                } else {
                                    p.hint = _stmt.getText(15)
                                }
                                if (_stmt.isNull(16)) {
                                    p.categoryName = null
                                } else {
                                    p.categoryName = _stmt.getText(16)
                                }
                                if (_stmt.isNull(17)) {
                                    p.sectionName = null
                                } else {
                                    p.sectionName = _stmt.getText(17)
                                }
                                p.type = _stmt.getLong(18).toInt()
                                // Flags treat any nonzero value as true, so 2 becomes true and 0
                                // becomes false.
                                p.isPaid = _stmt.getLong(19).toInt() != 0
                                if (_stmt.isNull(20)) {
                                    p.commentsUrl = null;
                                } else {
                                    p.commentsUrl = _stmt.getText(20)
                                }
                                if (_stmt.isNull(21)) {
                                    p.channel = null;
                                } else {
                                    p.channel = _stmt.getText(21)
                                }
                                p.rank = _stmt.getLong(22).toInt()
                                p.isTop = _stmt.getLong(23).toInt() != 0
                                if (_stmt.isNull(24)) {
                                    p.thumbnail = null;
                                } else {
                                    p.thumbnail = _stmt.getText(24)
                                }
                                if (_stmt.isNull(25)) {
                                    p.authorName = null;
                                } else {
                                    p.authorName = _stmt.getText(25)
                                }
                                if (_stmt.isNull(26)) {
                                    p.authorId = null
                                } else {
                                    p.authorId = _stmt.getText(26)
                                }
                                if (_stmt.isNull(27)) {
                                    p.badge = null
                                } else {
                                    p.badge = _stmt.getText(27)
                                }
                                p.isLiked = _stmt.getLong(28).toInt() != 0
                                p.isShared = _stmt.getLong(29).toInt() != 0
                                if (_stmt.isNull(30)) {
                                    p.contentType = null
                                } else {
                                    p.contentType = _stmt.getText(30)
                                }
                                if (_stmt.isNull(31)) {
                                    p.extra1 = null;
                                } else {
                                    p.extra1 = _stmt.getText(31)
                                }
                                if (_stmt.isNull(32)) {
                                    p.extra2 = null;
                                } else {
                                    p.extra2 = _stmt.getText(32)
                                }
                                p.isRead = _stmt.getLong(33).toInt() != 0
                                if (_stmt.isNull(34)) {
                                    p.keyword = null
                                } else {
                                    p.keyword = _stmt.getText(34)
                                }
                                if (_stmt.isNull(35)) {
                                    p.location = null
                                } else {
                                    p.location = _stmt.getText(35)
                                }
                                if (_stmt.isNull(36)) {
                                    p.reserved = null
                                } else {
                                    p.reserved = _stmt.getText(36)
                                }
                                p.postCount = _tmpCount
                            }
                            _tmpProfile = post
                        }
                        // The id is read again for each row to find the session that loadMagazines
                        // stored under it.
                        val _tmpKey_1: Long?
                        if (_stmt.isNull(0)) {
                            _tmpKey_1 = null
                        } else {
                            _tmpKey_1 = _stmt.getLong(0)
                        }
                        val _tmpItem: Session2? =
                            if (_tmpKey_1 != null) _collectionItem.get(_tmpKey_1) else null
                        val _item: SessionBundle = SessionBundle().also { s ->
                            s.profile = _tmpProfile
                            s.session = _tmpItem;
                        }
                        _result.add(_item)
                    }
                    // Returning from inside try still runs the finally, so the statement is
                    // closed.
                    return _result;
                } finally {
                    _stmt.close();
                }
            }

            // Kinds 19 and 21 swap the roles: the payload supplies the connection, and the call
            // argument is the key map that the DAO fills in place.
            19 -> (target as MagazineDao).loadMagazines(payload as DbConnection, p1 as LongKeyMap<Session2?>)
            20 -> (target as MagazineDao).converter.insert(p1 as DbConnection, payload as Post2)
            21 -> (target as PostAuthorDao).loadAuthors(payload as DbConnection, p1 as LongKeyMap<MutableList<Receipt>>)
            else -> {
                // Any other kind, including negative values, inserts or replaces one reward row
                // and returns a Long row id.
                val connection = p1 as DbConnection
                val entity = payload as LogEntry
                val adapter = (target as PostRepositoryDao).__insertAdapter
                // nullif(?, 0) passes NULL to the id column when the adapter binds 0 there.
                connection.prepare("INSERT OR REPLACE INTO `rewards` (`id`,`orderId`,`isRequested`,`processTime`,`rewardType`,`campaign`,`code`,`rewardId`,`claimedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)").use { _stmt ->
                    adapter.bind(_stmt, entity)
                    _stmt.step()
                }
                // -1 when the statement changed no rows
                val rowId: Long
                if (getTotalChangedRows(connection) == 0) {
                    rowId = -1L
                } else {
                    // Otherwise last_insert_rowid() on the same connection reports the row just
                    // written.
                    rowId = connection.prepare("SELECT last_insert_rowid()").use { _stmt ->
                        _stmt.step()
                        _stmt.getLong(0)
                    }
                }
                return rowId
            }
        }
        // Every branch that did not return ends here, so those kinds return Unit.
        return Unit
    }
}
