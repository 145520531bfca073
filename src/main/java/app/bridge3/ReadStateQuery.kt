/*
 * Runs one of several fixed statements keyed by accountId and postId, chosen by operation, on the
 * connection it is invoked with. Operation 0 reads a read_histories row into Timings, 1 deletes
 * read_histories rows, 2, 3 and 5 each read a bookmarks row into Bookmark, 4 clears isBookmarked
 * on matching bookmarks rows, and every other value updates a notifications row. Reads return the
 * first matching row or null and writes return Unit, so callers must cast the Any? result to
 * whatever their operation yields. Each branch prepares its own statement and closes it in
 * finally.
 */
package app.bridge3

import app.model.Bookmark
import app.model.Timings
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection as DbConnection
import androidx.sqlite.SQLiteStatement as DbStatement

/**
 * operation is fixed at construction, so an instance runs the same statement every time it is
 * invoked.
 */
class ReadStateQuery(val accountId: Long, val postId: Long, val operation: Int) : Function1<DbConnection, Any?> {
    override fun invoke(_connection: DbConnection): Any? {
        // Values outside 0 to 5, negatives included, fall through to the notifications update in
        // the else branch.
        when(operation) {
            0 -> {
                val _sql: String = "SELECT * FROM read_histories WHERE accountId = ? AND postId = ?"
                val accountId = accountId
                val postId = postId
                val _stmt: DbStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, accountId)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, postId)
                    // Columns are looked up by name before the first step, so the column order of
                    // SELECT * does not matter; a missing column makes getColumnIndexOrThrow
                    // throw, and finally still closes the statement.
                    val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
                    val _columnIndexOfPostId: Int = getColumnIndexOrThrow(_stmt, "postId")
                    val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                    val _columnIndexOfVideoPosition: Int = getColumnIndexOrThrow(_stmt, "videoPosition")
                    val _result: Timings?
                    if (_stmt.step()) {
                        _result = Timings()
                        var _columnIndexChecker: Int
                        _columnIndexChecker = _columnIndexOfAccountId
                        // The columns map as follows: accountId to startMillis, postId to
                        // endMillis, timestamp to durationMillis and videoPosition to
                        // pausedMillis, with NULL read as 0.
                        _result.startMillis = _stmt.getLong(_columnIndexChecker)
                        _columnIndexChecker = _columnIndexOfPostId
                        _result.endMillis = _stmt.getLong(_columnIndexChecker)
                        _columnIndexChecker = _columnIndexOfTimestamp
                        _result.durationMillis = _stmt.getLong(_columnIndexChecker)
                        _columnIndexChecker = _columnIndexOfVideoPosition
                        _result.pausedMillis = _stmt.getLong(_columnIndexChecker)
                    } else {
                        _result = null
                    }
                    // The return value is computed before finally runs, so the statement closes
                    // only after every column has been read.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            1 -> {
                val _sql: String = "DELETE from read_histories where accountId = ? AND postId = ?"
                val accountId = accountId
                val postId = postId
                val _stmt: DbStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, accountId)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, postId)
                    // A single step runs the delete; matching no rows is not an error and still
                    // returns Unit.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            2 -> {
                // Operations 2, 3 and 5 run the same query and build the same Bookmark, so a
                // change to the mapping has to be made in all three branches.
                val _sql: String = "SELECT * FROM bookmarks WHERE accountId = ? AND postId = ?"
                val accountId = accountId
                val postId = postId
                val _stmt: DbStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, accountId)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, postId)
                    val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
                    val _columnIndexOfPostId: Int = getColumnIndexOrThrow(_stmt, "postId")
                    val _columnIndexOfIsBookmarked: Int = getColumnIndexOrThrow(_stmt, "isBookmarked")
                    val _columnIndexOfLastReadPosition: Int = getColumnIndexOrThrow(_stmt, "lastReadPosition")
                    val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                    val _columnIndexOfVideoPosition: Int = getColumnIndexOrThrow(_stmt, "videoPosition")
                    val _columnIndexOfAudioPosition: Int = getColumnIndexOrThrow(_stmt, "audioPosition")
                    val _columnIndexOfIsSync: Int = getColumnIndexOrThrow(_stmt, "isSync")
                    val _result: Bookmark?
                    if (_stmt.step()) {
                        val _tmpAccountId: Long
                        _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
                        val _tmpPostId: Long
                        _tmpPostId = _stmt.getLong(_columnIndexOfPostId)
                        val _tmpIsBookmarked: Boolean
                        val _tmp: Int
                        // Flags are stored as integers and any nonzero value reads true, so
                        // isBookmarked 0 gives false and 1 gives true; isSync follows the same
                        // rule.
                        _tmp = _stmt.getLong(_columnIndexOfIsBookmarked).toInt()
                        _tmpIsBookmarked = _tmp != 0
                        val _tmpLastReadPosition: Int
                        // lastReadPosition is read as a long and cut to Int by toInt; a NULL in
                        // any of these columns reads as 0 or false instead of failing.
                        _tmpLastReadPosition = _stmt.getLong(_columnIndexOfLastReadPosition).toInt()
                        val _tmpTimestamp: Long
                        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                        val _tmpVideoPosition: Long
                        _tmpVideoPosition = _stmt.getLong(_columnIndexOfVideoPosition)
                        val _tmpAudioPosition: Long
                        _tmpAudioPosition = _stmt.getLong(_columnIndexOfAudioPosition)
                        val _tmpIsSync: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsSync).toInt()
                        _tmpIsSync = _tmp_1 != 0
                        // Arguments follow Bookmark's constructor order, which is the order the
                        // columns were read above.
                        _result = Bookmark(_tmpAccountId, _tmpPostId, _tmpIsBookmarked, _tmpLastReadPosition, _tmpTimestamp, _tmpVideoPosition, _tmpAudioPosition, _tmpIsSync)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            3 -> {
                // Same statement, lookups and Bookmark mapping as operation 2.
                val _sql: String = "SELECT * FROM bookmarks WHERE accountId = ? AND postId = ?"
                val accountId = accountId
                val postId = postId
                val _stmt: DbStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, accountId)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, postId)
                    val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
                    val _columnIndexOfPostId: Int = getColumnIndexOrThrow(_stmt, "postId")
                    val _columnIndexOfIsBookmarked: Int = getColumnIndexOrThrow(_stmt, "isBookmarked")
                    val _columnIndexOfLastReadPosition: Int = getColumnIndexOrThrow(_stmt, "lastReadPosition")
                    val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                    val _columnIndexOfVideoPosition: Int = getColumnIndexOrThrow(_stmt, "videoPosition")
                    val _columnIndexOfAudioPosition: Int = getColumnIndexOrThrow(_stmt, "audioPosition")
                    val _columnIndexOfIsSync: Int = getColumnIndexOrThrow(_stmt, "isSync")
                    val _result: Bookmark?
                    if (_stmt.step()) {
                        val _tmpAccountId: Long
                        _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
                        val _tmpPostId: Long
                        _tmpPostId = _stmt.getLong(_columnIndexOfPostId)
                        val _tmpIsBookmarked: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsBookmarked).toInt()
                        _tmpIsBookmarked = _tmp != 0
                        val _tmpLastReadPosition: Int
                        _tmpLastReadPosition = _stmt.getLong(_columnIndexOfLastReadPosition).toInt()
                        val _tmpTimestamp: Long
                        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                        val _tmpVideoPosition: Long
                        _tmpVideoPosition = _stmt.getLong(_columnIndexOfVideoPosition)
                        val _tmpAudioPosition: Long
                        _tmpAudioPosition = _stmt.getLong(_columnIndexOfAudioPosition)
                        val _tmpIsSync: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsSync).toInt()
                        _tmpIsSync = _tmp_1 != 0
                        _result = Bookmark(_tmpAccountId, _tmpPostId, _tmpIsBookmarked, _tmpLastReadPosition, _tmpTimestamp, _tmpVideoPosition, _tmpAudioPosition, _tmpIsSync)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            4 -> {
                val _sql: String = "UPDATE bookmarks SET isBookmarked = ? WHERE accountId = ? AND postId = ?"
                val _stmt: DbStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    var _tmp: Int
                    _tmp = 0
                    // isBookmarked is always set to 0 here; only accountId and postId come from
                    // the instance.
                    _stmt.bindLong(_argIndex, _tmp.toLong())
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, accountId)
                    _argIndex = 3
                    _stmt.bindLong(_argIndex, postId)
                    // Rows that don't match are left unchanged, and the result is Unit either way.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            5 -> {
                // Same query and Bookmark mapping as operations 2 and 3.
                val _sql: String = "SELECT * FROM bookmarks WHERE accountId = ? AND postId = ?"
                val accountId = accountId
                val postId = postId
                val _stmt: DbStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, accountId)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, postId)
                    val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
                    val _columnIndexOfPostId: Int = getColumnIndexOrThrow(_stmt, "postId")
                    val _columnIndexOfIsBookmarked: Int = getColumnIndexOrThrow(_stmt, "isBookmarked")
                    val _columnIndexOfLastReadPosition: Int = getColumnIndexOrThrow(_stmt, "lastReadPosition")
                    val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                    val _columnIndexOfVideoPosition: Int = getColumnIndexOrThrow(_stmt, "videoPosition")
                    val _columnIndexOfAudioPosition: Int = getColumnIndexOrThrow(_stmt, "audioPosition")
                    val _columnIndexOfIsSync: Int = getColumnIndexOrThrow(_stmt, "isSync")
                    val _result: Bookmark?
                    if (_stmt.step()) {
                        val _tmpAccountId: Long
                        _tmpAccountId = _stmt.getLong(_columnIndexOfAccountId)
                        val _tmpPostId: Long
                        _tmpPostId = _stmt.getLong(_columnIndexOfPostId)
                        val _tmpIsBookmarked: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsBookmarked).toInt()
                        _tmpIsBookmarked = _tmp != 0
                        val _tmpLastReadPosition: Int
                        _tmpLastReadPosition = _stmt.getLong(_columnIndexOfLastReadPosition).toInt()
                        val _tmpTimestamp: Long
                        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                        val _tmpVideoPosition: Long
                        _tmpVideoPosition = _stmt.getLong(_columnIndexOfVideoPosition)
                        val _tmpAudioPosition: Long
                        _tmpAudioPosition = _stmt.getLong(_columnIndexOfAudioPosition)
                        val _tmpIsSync: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsSync).toInt()
                        _tmpIsSync = _tmp_1 != 0
                        _result = Bookmark(_tmpAccountId, _tmpPostId, _tmpIsBookmarked, _tmpLastReadPosition, _tmpTimestamp, _tmpVideoPosition, _tmpAudioPosition, _tmpIsSync)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                // In this branch accountId is bound as read_timestamp and postId as the
                // notifications id, so to mark notification 7 as read at time T a caller passes T
                // as accountId and 7 as postId.
                val _sql: String = "update notifications set read_timestamp = ? where id = ?"
                val accountId = accountId
                val postId = postId
                val _stmt: DbStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, accountId)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, postId)
                    // One step applies the update; when no notification has that id, nothing
                    // changes and Unit is still returned.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
        }
    }
}
