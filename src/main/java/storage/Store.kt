package storage

import android.content.Context
import android.content.SharedPreferences
import android.util.SparseArray
import androidx.media3.common.util.AtomicFile
import app.core.SharedHelpers
import cache.CachedContent
import cache.IndexStorage
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Either a consent settings store (the preferences named by the context constructor) or the file
 * that keeps the cached content index (the no-argument constructor, with atomicFile set). The file
 * holds a version, flags, the number of contents and each content's id, key and metadata.
 */
class Store() : IndexStorage {
    @JvmField var sharedPreferences: SharedPreferences? = null
    @JvmField var context: Context? = null
    /** With several consent profiles, the active profile's settings stand in for the file's. */
    @JvmField var isMultiProfile = false
    @JvmField var cmpProfilePreferences: SharedPreferences? = null
    @JvmField var profilePreferences: SharedPreferences? = null
    @JvmField var cipher: Cipher? = null
    @JvmField var secretKey: SecretKeySpec? = null
    @JvmField var atomicFile: AtomicFile? = null
    private var changed = false

    constructor(context: Context, name: String, mode: Int = 0) : this() {
        sharedPreferences = context.getSharedPreferences("com.lansano.otpublishers.headless.preference$name", mode)
    }

    fun preferences(): SharedPreferences =
        (if (isMultiProfile) cmpProfilePreferences ?: profilePreferences else null) ?: sharedPreferences!!

    override fun initialize(uid: Long) {}

    override fun exists(): Boolean = atomicFile!!.exists()

    @Suppress("UNCHECKED_CAST")
    override fun load(content: HashMap<*, *>, idToKey: SparseArray<*>) {
        if (!exists()) return
        try {
            DataInputStream(BufferedInputStream(atomicFile!!.openRead())).use { input ->
                // Only the unencrypted layout of version 2 is read; another file counts as empty.
                if (input.readInt() != VERSION || input.readInt() and FLAG_ENCRYPTED != 0) return
                repeat(input.readInt()) {
                    val id = input.readInt()
                    val key = input.readUTF()
                    val item = CachedContent(id, key, SharedHelpers.readMetadata(input))
                    (content as HashMap<String, CachedContent>)[key] = item
                    (idToKey as SparseArray<String>).put(id, key)
                }
            }
        } catch (e: IOException) {
            content.clear()
            idToKey.clear()
        }
    }

    override fun storeFully(content: HashMap<*, *>) {
        val file = atomicFile!!
        val stream = file.startWrite()
        try {
            val output = DataOutputStream(stream)
            output.writeInt(VERSION)
            output.writeInt(0)
            output.writeInt(content.size)
            for (item in content.values) {
                item as CachedContent
                output.writeInt(item.id)
                output.writeUTF(item.key)
                SharedHelpers.writeMetadata(item.metadata, output)
            }
            output.flush()
            file.endWrite(stream)
        } catch (e: IOException) {
            stream.close()
            throw e
        }
        changed = false
    }

    override fun storeIncremental(content: HashMap<*, *>) {
        if (changed) storeFully(content)
    }

    override fun onUpdate(content: CachedContent) {
        changed = true
    }

    override fun onRemove(content: CachedContent, neverStored: Boolean) {
        changed = true
    }

    override fun delete() {
        atomicFile!!.delete()
    }

    /** The consent settings, under the name the preference centre calls them by. */
    fun getPreferences(): SharedPreferences = preferences()

    private companion object {
        const val VERSION = 2
        const val FLAG_ENCRYPTED = 1
    }
}
