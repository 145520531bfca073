/*
 * Keeps the media cache's content index in one SQLite table of the database provider, one row per
 * content (id, key, serialized metadata). initialize must run first, because every statement uses
 * the table name it sets. Between saves, onUpdate and onRemove queue changes in a pending map
 * keyed by content id. storeIncremental writes only those changes, while storeFully rewrites the
 * whole table from the caller's map. Each write runs in one transaction, and the pending changes
 * are cleared only after it commits.
 */
package cache

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.SparseArray
import androidx.media3.database.DatabaseProvider
import app.core.SharedHelpers
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException

/** Keeps the cached content index in a table of the database provider, one row per content. */
class DatabaseIndexStorage(private val provider: DatabaseProvider) : IndexStorage {
    /**
     * Set by initialize; for example, uid 255 gives "ExoPlayerCacheIndexff".
     */
    private var table = ""
    /**
     * Changes not yet written, keyed by content id: a content means upsert its row, and null means
     * delete the row with that id.
     */
    private val pending = SparseArray<CachedContent?>()

    override fun initialize(uid: Long) {
        table = "ExoPlayerCacheIndex" + java.lang.Long.toHexString(uid)
    }

    /**
     * True when sqlite_master lists a table of this name.
     */
    override fun exists(): Boolean =
        provider.readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(table))
            .use { it.count > 0 }

    @Suppress("UNCHECKED_CAST")
    override fun load(content: HashMap<*, *>, idToKey: SparseArray<*>) {
        // Without a table, both maps are left as they were.
        if (!exists()) return
        provider.readableDatabase.query(table, arrayOf("id", "key", "metadata"), null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes 0, 1 and 2 follow the order of the projection array: id, key,
                // metadata.
                val metadata = SharedHelpers.readMetadata(DataInputStream(ByteArrayInputStream(cursor.getBlob(2))))
                val item = CachedContent(cursor.getInt(0), cursor.getString(1), metadata)
                (content as HashMap<String, CachedContent>)[item.key] = item
                (idToKey as SparseArray<String>).put(item.id, item.key)
            }
        }
    }

    override fun storeFully(content: HashMap<*, *>) {
        // The drop and recreate run in one transaction, so a failure rolls back to the old table.
        write { db ->
            db.execSQL("DROP TABLE IF EXISTS $table")
            create(db)
            for (item in content.values) put(db, item as CachedContent)
        }
        // A full rewrite covers every queued change, so none are kept.
        pending.clear()
    }

    override fun storeIncremental(content: HashMap<*, *>) {
        // Nothing queued means no database write at all.
        if (pending.size() == 0) return
        write { db ->
            create(db)
            for (index in 0 until pending.size()) {
                val item = pending.valueAt(index)
                if (item == null) {
                    db.delete(table, "id = ?", arrayOf(pending.keyAt(index).toString()))
                } else {
                    put(db, item)
                }
            }
        }
        // This line is reached only if write returned without throwing, so a failed save keeps the
        // changes queued for the next call.
        pending.clear()
    }

    override fun onUpdate(content: CachedContent) {
        pending.put(content.id, content)
    }

    override fun onRemove(content: CachedContent, neverStored: Boolean) {
        // Content that never reached storage has no row to delete, so only its queued update is
        // dropped. Otherwise, null queues a row delete.
        if (neverStored) pending.delete(content.id) else pending.put(content.id, null)
    }

    override fun delete() {
        write { db -> db.execSQL("DROP TABLE IF EXISTS $table") }
    }

    private fun create(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $table (id INTEGER PRIMARY KEY NOT NULL, key TEXT NOT NULL, metadata BLOB NOT NULL)")
    }

    private fun put(db: SQLiteDatabase, item: CachedContent) {
        val bytes = ByteArrayOutputStream()
        SharedHelpers.writeMetadata(item.metadata, DataOutputStream(bytes))
        val values = ContentValues()
        values.put("id", item.id)
        values.put("key", item.key)
        values.put("metadata", bytes.toByteArray())
        // id is the primary key, so a row with the same id is replaced.
        db.replaceOrThrow(table, null, values)
    }

    private fun write(block: (SQLiteDatabase) -> Unit) {
        val db = provider.writableDatabase
        db.beginTransactionNonExclusive()
        try {
            block(db)
            db.setTransactionSuccessful()
        } catch (e: android.database.SQLException) {
            // Database errors surface as IOException, the type the IndexStorage methods declare.
            throw IOException(e)
        } finally {
            // The transaction commits only if setTransactionSuccessful ran; otherwise every change
            // of the block rolls back.
            db.endTransaction()
        }
    }
}
