/*
 * Fills a caller-built map from post id to list with rows from post_author_join, one Receipt per
 * row, each appended to the list of its post_id. Maps with more than 999 keys are split into
 * chunks that are fed back through ConnectionAction. Smaller maps run as one IN query with one
 * placeholder per key. The caller owns the map and its lists and reads the results from them after
 * the call, as PostDetailQuery does before it builds its wrapper.
 */
package app.bridge3

import app.coroutines.AppDatabase
import app.model.Receipt
import androidx.collection.LongSparseArray as LongKeyMap
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection as DbConnection
import androidx.sqlite.SQLiteStatement as DbStatement
import db.queries.ConnectionAction

class PostAuthorDao(val __db: AppDatabase) {
    fun loadAuthors(connection: DbConnection, relations: LongKeyMap<MutableList<Receipt>>) {
        // An empty map returns at once, so a query with an empty IN list is never built; keys that
        // match no rows keep whatever lists they came with.
        if(relations.isEmpty()) {
            return
        }
        // Too many keys for one statement: load the relation in chunks
        if(relations.size() > 999) {
            // Passing true marks the values as lists, so each chunk's rows are appended to the
            // caller's own lists; the helper calls back with maps of at most 999 keys each.
            recursiveFetchLongSparseArray(relations, true) { ConnectionAction(21, this, connection)(it) }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder("SELECT `post_id`,`author_id`,`name`,`title`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter`,`slug` FROM `post_author_join` WHERE `post_id` IN (")
        val _inputSize: Int = relations.size()
        // For three keys the SQL ends in "IN (?,?,?)", so the number of placeholders always equals
        // relations.size() and the loop below binds exactly that many arguments.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: DbStatement = connection.prepare(_sql)
        var _argIndex: Int = 1
        val _size: Int = relations.size()
        // Keys are bound in keyAt order, starting at argument 1; the IN test does not depend on
        // that order.
        for (_index: Int in 0 until _size) {
            val _item: Long = relations.keyAt(_index)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        try {
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "post_id")
            // If the result has no post_id column, the method returns and every list stays as it
            // was; finally still closes the statement.
            if(_itemKeyIndex == -1) {
                return
            }
            // The other columns are read by their fixed position in the SELECT list above, so
            // reordering that list shifts every field assigned below.
            val _cursorIndexOfId: Int = 0
            val _cursorIndexOfParentId: Int = 1
            val _cursorIndexOfLine1: Int = 2
            val _cursorIndexOfCity: Int = 3
            val _cursorIndexOfLine2: Int = 4
            val _cursorIndexOfFirstName: Int = 5
            val _cursorIndexOfLastName: Int = 6
            val _cursorIndexOfZip: Int = 7
            val _cursorIndexOfState: Int = 8
            val _cursorIndexOfCountryCode: Int = 9
            val _cursorIndexOfPhone: Int = 10
            val _cursorIndexOfSlug: Int = 11
            while (_stmt.step()) {
                val _tmpKey: Long
                _tmpKey = _stmt.getLong(_itemKeyIndex)
                // A row whose post_id is not a key is skipped; several rows for the same post are
                // appended in the order the query returns them.
                val _tmpRelation: MutableList<Receipt>? = relations.get(_tmpKey)
                if (_tmpRelation != null) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_cursorIndexOfId)
                    val _tmpParentId: Long
                    _tmpParentId = _stmt.getLong(_cursorIndexOfParentId)
                    var _columnIndexChecker: Int
                    _columnIndexChecker = _cursorIndexOfSlug
                    val _tmpSlug: String?
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpSlug = null
                    } else {
                        _tmpSlug = _stmt.getText(_columnIndexChecker)
                    }
                    // The constructor takes positions 0, 1 and 11 (post_id, author_id, slug); the
                    // other columns are set as properties afterwards.
                    val _item_1: Receipt = Receipt(_tmpId, _tmpParentId, _tmpSlug)
                    // Positions 2 to 10 go in order to line1, city, line2, firstName, lastName,
                    // zip, state, countryCode and phone, each NULL becoming null.
                    _columnIndexChecker = _cursorIndexOfLine1
                    val _tmpLine1: String?
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpLine1 = null
                    } else {
                        _tmpLine1 = _stmt.getText(_columnIndexChecker)
                    }
                    _item_1.line1 = _tmpLine1
                    _columnIndexChecker = _cursorIndexOfCity
                    val _tmpCity: String?
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpCity = null
                    } else {
                        _tmpCity = _stmt.getText(_columnIndexChecker)
                    }
                    _item_1.city = _tmpCity
                    _columnIndexChecker = _cursorIndexOfLine2
                    val _tmpLine2: String?
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpLine2 = null
                    } else {
                        _tmpLine2 = _stmt.getText(_columnIndexChecker)
                    }
                    _item_1.line2 = _tmpLine2
                    _columnIndexChecker = _cursorIndexOfFirstName
                    val _tmpFirstName: String?
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpFirstName = null
                    } else {
                        _tmpFirstName = _stmt.getText(_columnIndexChecker)
                    }
                    _item_1.firstName = _tmpFirstName
                    _columnIndexChecker = _cursorIndexOfLastName
                    val _tmpLastName: String?
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpLastName = null
                    } else {
                        _tmpLastName = _stmt.getText(_columnIndexChecker)
                    }
                    _item_1.lastName = _tmpLastName
                    _columnIndexChecker = _cursorIndexOfZip
                    val _tmpZip: String?
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpZip = null
                    } else {
                        _tmpZip = _stmt.getText(_columnIndexChecker)
                    }
                    _item_1.zip = _tmpZip
                    _columnIndexChecker = _cursorIndexOfState
                    val _tmpState: String?
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpState = null
                    } else {
                        _tmpState = _stmt.getText(_columnIndexChecker)
                    }
                    _item_1.state = _tmpState
                    _columnIndexChecker = _cursorIndexOfCountryCode
                    val _tmpCountryCode: String?
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpCountryCode = null
                    } else {
                        _tmpCountryCode = _stmt.getText(_columnIndexChecker)
                    }
                    _item_1.countryCode = _tmpCountryCode
                    _columnIndexChecker = _cursorIndexOfPhone
                    val _tmpPhone: String?
                    if(_stmt.isNull(_columnIndexChecker)) {
                        _tmpPhone = null
                    } else {
                        _tmpPhone = _stmt.getText(_columnIndexChecker)
                    }
                    _item_1.phone = _tmpPhone
                    // The Receipt joins its list only after all of its fields are set.
                    _tmpRelation.add(_item_1)
                }
            }
        } finally {
            // Closing in finally releases the statement on every exit, including the early return
            // and any exception raised while stepping.
            _stmt.close()
        }
    }
}
