// MultiRoleHandler's kinds that copy library code, with the members and constructors that only
// they use: Volley's cache directory (kind 27 of the Context constructor), gms common's
// availability cache (8), WorkManager's dependency queries and StartStopTokens (0, 25), emoji2's
// editable factory and emoji spans (13), media3 TsExtractor's private PAT reader (19), jsoup's
// outer-HTML visitor (28), Glide's grouped pool (21 and its toString), the bare kind constructor
// (21, 22, 25, 26 and its Rect pair), recyclerview's LazySpanLookup, core's FontRequestWorker
// delivery, the gms cast RemoteCall, Firebase Installations' FidListenerHandle, a gms
// ObjectProvider, and the consent SDK's OTCallback and vendor disclosure: second copies of code
// that the libraries on the class path hold (the consent SDK's, its stand-in); no app code creates
// these kinds, so MultiRoleHandler keeps no supertype (kind 23 below held ResultListener). With them, two
// pieces of another version of the app that nothing creates and that need what this app
// does not hold: kind 18 (OfferAdapter over app.graphics.ImageTarget, which exists nowhere) and the
// subscription list answer onResult(code, result) (SubscriptionManagementFragment's itemConfig,
// selection and defaultSelection and OfferSubscriptionItem.config exist nowhere). Kept outside the
// build for good (README).
package app.dispatch2

import android.net.Uri
import app.util2.LoadResult
import app.bridge3.AppHelper
import app.refs.ScreenRef
import app.screens.BridgeScreen
import app.screens.LinkScreen
import androidx.browser.customtabs.CustomTabsIntent
import app.util2.ResultListener
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.util.SparseIntArray
import android.widget.EditText
import org.jsoup.SerializationException
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.ts.TsExtractor
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.j_2
import androidx.recyclerview.widget.StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem
import androidx.work.impl.WorkDatabase_Impl
import app.bridge3.PlatformBridge
import castinternal.CastClient
import castinternal.CastServiceProxy
import app.collections.ReferenceArray
import androidx.room.RoomSQLiteQuery
import app.coroutines.TaskRunnable
import app.emoji.TextChangeWatcher
import app.emoji.WatchingEditableFactory
import java.util.concurrent.Executor
import androidx.core.provider.FontRequestWorker.TypefaceResult as FontResult
import app.graphics.ImageTarget
import org.jsoup.nodes.Node
import org.jsoup.select.NodeVisitor
import org.jsoup.nodes.Document.OutputSettings
import app.media.ContextSource
import androidx.emoji2.text.EmojiProcessor.EmojiProcessCallback as EmojiCallback
import androidx.emoji2.text.TypefaceEmojiRasterizer as EmojiGlyph
import androidx.emoji2.text.TypefaceEmojiSpan as GlyphSpan
import androidx.emoji2.text.UnprecomputeTextOnModificationSpannable as SpannableWrapper
import androidx.media3.common.util.ParsableBitArray
import app.offer.OfferAdapter
import app.account.SubscriptionManagementFragment
import app.offer.OfferSubscriptionItem
import app.onboard.OnboardViewModel
import app.pool.GroupEntry
import app.pool.PooledKey
import app.provide.ObjectProvider
import app.provide.ProviderHolder
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.android.billingclient.api.ProductDetails
import app.support.BoundComponent
import app.support.Component
import com.google.android.gms.tasks.TaskCompletionSource
import app.util.LibraryAccess
import androidx.media3.extractor.ts.SectionPayloadReader
import androidx.media3.extractor.ts.SectionReader
import androidx.media3.extractor.ts.TsPayloadReader.TrackIdGenerator
import androidx.core.provider.FontsContractCompat
import app.views.ViewTagHolder
import androidx.work.impl.StartStopToken
import androidx.work.impl.model.WorkGenerationalId
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.ApiExceptionUtil
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.cast.zza
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.internal.FidListener
import com.google.firebase.installations.internal.FidListenerHandle
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import com.lorlevex.news.pipa.json.RawProduct
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.util.Arrays

/**
 * Builds the result for the kinds handled outside the constructors. Kind 27 stores the context in
 * secondary and clears primary. Kind 21 renders the grouped pool as text. Every other kind yields
 * null.
 */
private fun libraryCopies(kind: Int, context: Context): Any? = when (kind) {
            27 -> {
                // Setting primary to null makes cacheDirectory rebuild the "volley" directory from
                // this context on its next call, instead of returning a File derived from an
                // earlier context.
                this.secondary = context
                this.primary = null
            }

            21 -> {
                // Walks the circular list from the entry after the head back round to the head and
                // writes each entry as {key:count}. For example, key a holding two values and key
                // b holding none gives "GroupedLinkedMap( {a:2}, {b:0} )".
                val builder = StringBuilder("GroupedLinkedMap( ")
                val head = primary as GroupEntry
                var entry = head.next
                var hasEntries = false
                // The head is the sentinel of the ring. In an empty pool head.next is the head
                // itself, so the loop never runs and the text is "GroupedLinkedMap(  )".
                while (entry != head) {
                    builder.append('{')
                    builder.append(entry.key)
                    builder.append(':')
                    val values = entry.values
                    // An entry whose values list was never created counts as 0.
                    builder.append(values?.size ?: 0)
                    builder.append("}, ")
                    entry = entry.next
                    hasEntries = true
                }
                if (hasEntries) {
                    // Drops the trailing ", " after the last entry. This runs only when at least
                    // one entry was written, so the opening text is never cut.
                    builder.delete(builder.length - 2, builder.length)
                }
                return builder.append(" )").toString()
            }
    else -> null
}

// MultiRoleHandler's members for these kinds:
    constructor(availability: com.google.android.gms.common.GoogleApiAvailabilityLight) {
        // Kind 8 starts with an empty SparseIntArray as its cache. checkNotNull throws on a null
        // availability before secondary is assigned.
        this.kind = 8
        this.primary = SparseIntArray()
        Preconditions.checkNotNull(availability)
        this.secondary = availability
    }

    constructor(database: WorkDatabase_Impl) {
        this.kind = 0
        // Kind 0 keeps the database in primary for getDependentWorkIds. It also builds a
        // DependencyAdapter over the same database in secondary.
        this.primary = database
        this.secondary = DependencyAdapter(database, 0)
    }

    constructor(offerAdapter: OfferAdapter, initial: ImageTarget) {
        this.kind = 18
        this.primary = offerAdapter
        // Wraps the initial target in Compose state, which currentValue reads back.
        this.secondary = mutableStateOf(initial)
    }

    constructor(editText: EditText) {
        this.kind = 13
        this.primary = editText
        // The watcher is attached to the EditText before the shared editable factory is installed
        // below.
        val watcher = TextChangeWatcher(editText)
        this.secondary = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked creation. The outer check skips the lock once a factory exists. The inner
        // check under LOCK makes sure that two threads racing here create only one factory.
        if (WatchingEditableFactory.instance == null) {
            synchronized(WatchingEditableFactory.LOCK) {
                if (WatchingEditableFactory.instance == null) {
                    val factory = WatchingEditableFactory()
                    try {
                        // Loads the class with initialize set to false, so its static initializer
                        // does not run here. If the lookup throws, watcherClass keeps its previous
                        // value and the factory is still published and used.
                        WatchingEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            WatchingEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // the watcher class is optional
                    }
                    // The factory is published only after the watcher class lookup, so the lookup
                    // runs at most once per successful creation.
                    WatchingEditableFactory.instance = factory
                }
            }
        }
        // Every EditText built through this constructor gets the same factory instance.
        editText.setEditableFactory(WatchingEditableFactory.instance)
    }

    constructor(extractor: TsExtractor) {
        this.kind = 19
        this.secondary = extractor
        // A 4-byte bit buffer that consume reuses for each 4-byte program entry of the table.
        this.primary = ParsableBitArray(ByteArray(4), 4)
    }

    constructor(appendable: Appendable, options: OutputSettings) {
        this.kind = 28
        this.primary = appendable
        this.secondary = options
        // The encoder is prepared once here, before head and tail write any node with these
        // settings.
        options.prepareEncoder()
    }

    constructor(kind: Int) {
        // Each listed kind gets its own primary and secondary pair. Any other kind value, 0 or 5
        // for example, falls to the last branch and gets two empty Rects.
        this.kind = kind
        when (kind) {
            21 -> {
                // The GroupEntry with a null key is the sentinel head of the ring that get, put
                // and removeLast relink. The map gives direct lookup from key to entry.
                this.primary = GroupEntry(null)
                this.secondary = HashMap<Any?, Any?>()
            }
            22 -> {
                this.primary = ReferenceArray(arrayOfNulls<Reference<*>>(16))
                this.secondary = ReferenceQueue<Any?>()
            }
            25 -> {
                // A plain object serves as the lock for all token methods. The LinkedHashMap keeps
                // insertion order, so remove(workSpecId) returns tokens in the order they were
                // first created.
                this.primary = Any()
                this.secondary = LinkedHashMap<Any?, Any?>()
            }
            26 -> {
                // The DataOutputStream writes into this in-memory stream. Its 512-byte starting
                // capacity grows as needed.
                val stream = ByteArrayOutputStream(512)
                this.primary = stream
                this.secondary = DataOutputStream(stream)
            }
            else -> {
                this.primary = Rect()
                this.secondary = Rect()
            }
        }
    }

    /** Span lookup: primary holds the positions, secondary the full span items */
    fun clear() {
        // Marks every position as having no span (-1) but keeps the array at its current length.
        // The list of full span items is dropped entirely.
        val data = primary as IntArray?
        if (data != null) {
            Arrays.fill(data, -1)
        }
        secondary = null
    }

    fun ensureSize(position: Int) {
        val data = primary as IntArray?
        if (data == null) {
            // The first allocation has at least 11 slots. Position 3 gives IntArray(11), and
            // position 20 gives IntArray(21). All slots start at -1.
            val created = IntArray(Math.max(position, 10) + 1)
            primary = created
            Arrays.fill(created, -1)
            return
        }
        // Grows by doubling until index position fits. With size 11 and position 30 the length
        // goes 11, 22, 44. Old values are copied over and the new tail is filled with -1.
        if (position >= data.size) {
            var length = data.size
            while (length <= position) {
                length *= 2
            }
            val grown = IntArray(length)
            primary = grown
            System.arraycopy(data, 0, grown, 0, data.size)
            Arrays.fill(grown, data.size, grown.size, -1)
        }
    }

    fun offsetForAddition(position: Int, count: Int) {
        val data = primary as IntArray?
        if (data != null && position < data.size) {
            val end = position + count
            // Inserts count empty slots at position and shifts later entries right. Example: size
            // 11, position 2, count 3. end is 5 and the array stays 11. Slots 2 to 7 move to 5 to
            // 10, and slots 2 to 4 become -1. The last count entries fall off the end.
            ensureSize(end)
            // ensureSize may have replaced the array, so primary is read again instead of reusing
            // data.
            val current = primary as IntArray
            System.arraycopy(current, position, current, end, current.size - position - count)
            Arrays.fill(primary as IntArray, position, end, -1)
            val fullSpanItems = secondary as ArrayList<*>?
            if (fullSpanItems != null) {
                // Full span items at or after the insertion point move up by count. Items before
                // it keep their position.
                for (i in fullSpanItems.size - 1 downTo 0) {
                    val item = (secondary as ArrayList<*>)[i] as FullSpanItem
                    val itemPosition = item.mPosition
                    if (itemPosition >= position) {
                        item.mPosition = itemPosition + count
                    }
                }
            }
        }
    }

    fun offsetForRemoval(position: Int, count: Int) {
        val data = primary as IntArray?
        if (data != null && position < data.size) {
            // Removes count slots starting at position and shifts later entries left. With size
            // 11, position 2 and count 3, slots 5 to 10 move to 2 to 7, and slots 8 to 10 are
            // refilled with -1.
            val end = position + count
            // Makes sure index end exists, so the copy can start reading at end.
            ensureSize(end)
            val current = primary as IntArray
            System.arraycopy(current, end, current, position, current.size - position - count)
            val resized = primary as IntArray
            Arrays.fill(resized, resized.size - count, resized.size, -1)
            val fullSpanItems = secondary as ArrayList<*>?
            if (fullSpanItems != null) {
                // Iterates backwards so that removeAt(i) only shifts items that were already
                // visited.
                for (i in fullSpanItems.size - 1 downTo 0) {
                    val item = (secondary as ArrayList<*>)[i] as FullSpanItem
                    val itemPosition = item.mPosition
                    if (itemPosition >= position) {
                        // Items inside the removed range [position, end) are deleted. Items past
                        // it move down by count.
                        if (itemPosition < end) {
                            (secondary as ArrayList<*>).removeAt(i)
                        } else {
                            item.mPosition = itemPosition - count
                        }
                    }
                }
            }
        }
    }

    /** Work tokens: primary is the lock, secondary maps ids to tokens */
    fun contains(id: WorkGenerationalId): Boolean {
        // Every token method locks on primary, so map reads and updates from different threads
        // never interleave.
        return synchronized(primary!!) {
            (secondary as LinkedHashMap<Any?, Any?>).containsKey(id)
        }
    }

    fun remove(workSpecId: String): List<Any?> {
        // Collects the matches first and removes them afterwards. Removing from the map while
        // iterating its entries would throw ConcurrentModificationException. The result holds the
        // tokens of every generation with this workSpecId, or is empty if there are none.
        return synchronized(primary!!) {
            val tokens = secondary as LinkedHashMap<Any?, Any?>
            val matching = LinkedHashMap<Any?, Any?>()
            for (entry in tokens.entries) {
                if ((entry.key as WorkGenerationalId).workSpecId == workSpecId) {
                    matching[entry.key] = entry.value
                }
            }
            for (id in matching.keys) {
                (secondary as LinkedHashMap<Any?, Any?>).remove(id)
            }
            matching.values.toList()
        }
    }

    fun remove(id: WorkGenerationalId): StartStopToken? {
        // Returns null when no token is stored for the id.
        return synchronized(primary!!) {
            (secondary as LinkedHashMap<Any?, Any?>).remove(id) as StartStopToken?
        }
    }

    fun tokenFor(id: WorkGenerationalId): StartStopToken {
        // Get-or-create: repeated calls with the same id return the same token until one of the
        // remove methods drops it.
        return synchronized(primary!!) {
            val tokens = secondary as LinkedHashMap<Any?, Any?>
            var token = tokens[id]
            if (token == null) {
                token = StartStopToken(id)
                tokens[id] = token
            }
            token as StartStopToken
        }
    }

    /** Grouped pool: primary is the list head, secondary maps keys to entries */
    fun get(key: PooledKey): Any? {
        // Looks up or creates the entry for the key. When an entry already exists, the caller's
        // key gets release() called on it, because the stored entry keeps its own key.
        val entries = secondary as HashMap<Any?, Any?>
        var entry = entries[key] as GroupEntry?
        if (entry == null) {
            entry = GroupEntry(key)
            entries[key] = entry
        } else {
            key.release()
        }
        // Unlinks the entry from its neighbours, then splices it in right after the head. This
        // marks it as most recently used, so removeLast reaches it last.
        val previous = entry.prev
        previous.next = entry.next
        entry.next.prev = previous
        entry.prev = primary as GroupEntry
        entry.next = entry.prev.next
        entry.next.prev = entry
        entry.prev.next = entry
        val values = entry.values
        val size = values?.size ?: 0
        if (size > 0) {
            // Values come out last-in first-out. An entry with no values stays in the ring, and
            // the call returns null.
            return entry.values.removeAt(size - 1)
        }
        return null
    }

    fun put(key: PooledKey, value: Any?) {
        val entries = secondary as HashMap<Any?, Any?>
        var entry = entries[key] as GroupEntry?
        if (entry == null) {
            // A new key is linked in just before the head, at the end removeLast starts from.
            // Putting a then b gives head, a, b, head. An existing entry keeps its place, and only
            // its value list grows.
            entry = GroupEntry(key)
            entry.prev = entry
            val head = primary as GroupEntry
            entry.prev = head.prev
            entry.next = head
            head.prev = entry
            entry.prev.next = entry
            entries[key] = entry
        } else {
            key.release()
        }
        if (entry.values == null) {
            // The value list is created lazily on the first put for an entry.
            entry.values = ArrayList()
        }
        entry.values.add(value)
    }

    fun removeLast(): Any? {
        val head = primary as GroupEntry
        // Walks backwards from the least recently used end and returns the first value it can
        // take. Entries found empty on the way are unlinked, dropped from the map and have their
        // keys released. Reaching the head returns null.
        var entry = head.prev
        while (true) {
            val isHead = entry == head
            val key = entry.key
            var value: Any? = null
            if (isHead) {
                return null
            }
            val values = entry.values
            val size = values?.size ?: 0
            if (size > 0) {
                value = entry.values.removeAt(size - 1)
            }
            if (value != null) {
                return value
            }
            val previous = entry.prev
            previous.next = entry.next
            entry.next.prev = previous
            (secondary as HashMap<Any?, Any?>).remove(key)
            (key as PooledKey).release()
            // After unlinking, the entry still points at its previous neighbour, so the walk
            // continues backwards from there.
            entry = entry.prev
        }
    }

    fun getDependentWorkIds(prerequisiteId: String?): ArrayList<String?> {
        val database = primary as WorkDatabase_Impl
        // Returns the ids of work that lists prerequisiteId as a prerequisite. A null id is bound
        // as SQL NULL, and comparing with = NULL matches no row, so the list comes back empty.
        val query = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1)
        if (prerequisiteId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, prerequisiteId)
        }
        // Room rejects this blocking query while a suspending transaction is active on the current
        // thread.
        database.assertNotSuspendingTransaction()
        val cursor = androidx.room.util.query(database, query, false)
        try {
            // Sized from the row count. A NULL column value is kept as a null entry rather than
            // skipped.
            val list = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            return list
        } finally {
            // The cursor is closed and the query released back to Room even when reading throws.
            cursor.close()
            query.release()
        }
    }

    fun currentValue(): ImageTarget {
        // Reads the state created by the kind 18 constructor.
        return (secondary as MutableState<*>).value as ImageTarget
    }

    fun cacheDirectory(): File {
        // Built lazily from the context that kind 27 placed in secondary, then cached in primary
        // for later calls.
        if ((primary as File?) == null) {
            primary = File((secondary as Context).cacheDir, "volley")
        }
        return primary as File
    }

    fun deliver(result: FontResult) {
        val executor = secondary as Executor
        val callback = primary as FontsContractCompat.FontRequestCallback
        val status = result.mResult
        // A status of 0 delivers the typeface. Any other status is passed to the failure callback
        // as the reason. In both cases the callback runs through the executor, not directly in
        // this call.
        if (status == 0) {
            val typeface = result.mTypeface
            executor.execute { callback.onTypefaceRetrieved(typeface) }
            return
        }
        executor.execute { callback.onTypefaceRequestFailed(status) }
    }

    /** SectionPayloadReader implementation: reads the program association table */
    override fun consume(data: ParsableByteArray) {
        val extractor = secondary as TsExtractor
        // The extractor's reader map, pending table count and mode are read and written by field
        // name through LibraryAccess.
        val readers = LibraryAccess.get<android.util.SparseArray<Any?>>(extractor, "tsPayloadReaders")
        val bits = primary as ParsableBitArray
        // The two reads run left to right. If the first byte is not 0, the second byte is not
        // read. If the top bit of the second byte is clear, the whole section is ignored.
        if (data.readUnsignedByte() == 0 && (data.readUnsignedByte() and 0x80) != 0) {
            data.skipBytes(6)
            // After the six skipped header bytes, the rest is taken as 4-byte program entries. For
            // example, 12 bytes left gives 3 entries.
            val programCount = data.bytesLeft() / 4
            for (i in 0 until programCount) {
                data.readBytes(bits.data, 0, 4)
                bits.setPosition(0)
                // Each entry is a 16-bit program number, 3 skipped bits and a 13-bit PID. Entries
                // with program number 0 get no reader.
                val programNumber = bits.readBits(16)
                bits.skipBits(3)
                if (programNumber == 0) {
                    bits.skipBits(13)
                } else {
                    val pid = bits.readBits(13)
                    // Only a PID with no reader yet gets a new SectionReader and raises
                    // remainingPmts by one. A repeated PID changes nothing.
                    if (readers.get(pid) == null) {
                        readers.put(pid, SectionReader(j_2(extractor, pid)))
                        LibraryAccess.set(extractor, "remainingPmts", LibraryAccess.get<Int>(extractor, "remainingPmts") + 1)
                    }
                }
            }
            if (LibraryAccess.get<Int>(extractor, "mode") != 2) {
                // Outside mode 2, the reader for PID 0 is removed after one table, so later
                // sections on that PID are not read.
                readers.remove(0)
            }
        }
    }

    /**
     * The table reader creates no tracks, so it needs nothing from initialisation.
     */
    override fun init(adjuster: TimestampAdjuster, output: ExtractorOutput, idGenerator: TrackIdGenerator) {
    }

    /** RemoteCall implementation */
    override fun accept(client: Any?, source: Any?) {
        val viewModel = primary as OnboardViewModel
        val message = secondary as String
        val castClient = client as CastClient
        val resultSource = source as TaskCompletionSource<Any?>
        // Throws before anything is sent if the device is not connected. Otherwise the message
        // goes out through call 5 on the service before the pending slot is checked.
        Preconditions.checkState(viewModel.isConnected, "Not connected to device")
        val service = castClient.getService() as CastServiceProxy
        val parcel = service.zza()
        parcel.writeString(message)
        service.zzd(5, parcel)
        synchronized(viewModel.lock) {
            // Only one request can be pending at a time. A second one is failed with status 2001,
            // and the first stays in place.
            if (viewModel.pendingResult == null) {
                viewModel.pendingResult = resultSource
                return
            }
            resultSource.setException(ApiExceptionUtil.fromStatus(Status(2001)))
        }
    }

    /** EmojiCallback implementation */
    override fun handleEmoji(sequence: CharSequence, start: Int, end: Int, glyph: EmojiGlyph): Boolean {
        // Glyphs that prefer system rendering get no span. The result is true in every case.
        if (glyph.isPreferredSystemRender) {
            return true
        }
        if ((primary as SpannableWrapper?) == null) {
            // The wrapper is created once, at the first emoji that needs a span. Text that is not
            // already Spannable is copied into a SpannableString, and later emojis add their spans
            // to the same wrapper.
            primary = SpannableWrapper(if (sequence is Spannable) sequence else SpannableString(sequence))
        }
        val span = GlyphSpan(glyph)
        (primary as SpannableWrapper).setSpan(span, start, end, 33)
        return true
    }

    override fun getResult(): Any? {
        // Null when no emoji needed a span, so the caller gets null rather than a copy of the
        // text.
        return primary as SpannableWrapper?
    }

    /** ResultListener implementation */
    override fun onResult(code: Int, result: Any?) {
        val products = result as Map<String, Any?>?
        val product = primary as RawProduct
        val presenter = secondary as SubscriptionManagementFragment
        // Runs only for code 0 with a non-null map. For any other code nothing is posted. If every
        // SKU lacks details, an empty list is posted.
        if (code == 0 && products != null) {
            val list = ArrayList<Any?>()
            for (sku in products.keys) {
                // SKUs whose details are null are skipped.
                val details = products[sku] as ProductDetails? ?: continue
                val style = product.style
                // The product's own intro flag wins when it is true. Otherwise eligibility comes
                // from the billing lifecycle.
                val allowIntro = if (product.allowIntro()) {
                    product.allowIntro()
                } else {
                    presenter.billingClientLifecycle.isIntroOfferEligible()
                }
                val title = product.title
                val highLight = product.highLight
                val badge = product.badge
                val buttonText = product.buttonText
                val buttonTextColor = product.buttonTextColor
                val bgColor = product.bgColor
                val item = OfferSubscriptionItem(
                    0, 51, style, sku, details, allowIntro, title, highLight, null, badge, buttonText,
                    buttonTextColor, bgColor
                )
                // Items start as type 51 and switch to 53 when the product style is top.
                if (product.isStyleTop()) {
                    item.type = 53
                }
                item.config = presenter.itemConfig
                list.add(item)
                // The selection is reset to the default once per added item.
                presenter.selection = presenter.defaultSelection
            }
            // The finished list goes to the presenter through its handler as a TaskRunnable of
            // kind 27.
            presenter.handler.post(TaskRunnable(27, presenter, list))
        }
    }

    /** NodeVisitor implementation */
    override fun tail(node: Node, depth: Int) {
        // Text nodes write no tail. In head() and tail(), an IOException from the node is rethrown
        // wrapped in SerializationException.
        if (node.nodeName() != "#text") {
            try {
                node.outerHtmlTail(primary as Appendable, depth, secondary as OutputSettings)
            } catch (e: IOException) {
                throw SerializationException(e)
            }
        }
    }

    /**
     * Unlike tail, head writes every node, text nodes included.
     */
    override fun head(node: Node, depth: Int) {
        try {
            node.outerHtmlHead(primary as Appendable, depth, secondary as OutputSettings)
        } catch (e: IOException) {
            throw SerializationException(e)
        }
    }

    /** OTCallback implementation */
    override fun onFailure(response: OTResponse) {
        // Kind 10 first calls b() on what b_2 builds from the handler's field a, then forwards the
        // failure to the wrapped callback. Other kinds set visibility 8 on the fragment's x0().b
        // and pass the context to c_2.h.
        when (kind) {
            10 -> {
                com.lansano.otpublishers.headless.Internal.profile.b_2(
                    (secondary as com.lansano.otpublishers.headless.Internal.Network.NetworkRequestHandler).a
                ).b()
                (primary as OTCallback).onFailure(response)
            }
            else -> {
                val fragment = primary as com.lansano.otpublishers.headless.UI.fragment.l
                fragment.x0().b.visibility = 8
                val context = secondary as Context
                com.lansano.otpublishers.headless.cmp.c_2.h(context, null)
            }
        }
    }

    override fun onSuccess(response: OTResponse) {
        when (kind) {
            // Kind 10 only forwards the success to the wrapped callback.
            10 -> {
                (primary as OTCallback).onSuccess(response)
            }
            else -> {
                val fragment = primary as com.lansano.otpublishers.headless.UI.fragment.l
                // Other kinds call D0 on the fragment and set visibility 8 on x0().b. Then they
                // pick a preferences file and store false under OT_CMP_PC_DATA_FETCH_REQUIRED
                // there.
                fragment.D0()
                fragment.x0().b.visibility = 8
                val context = secondary as Context
                val basePreferences = context.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                    0
                )
                // Defaults to the base preferences file. A profile-specific file replaces it only
                // when OT_ENABLE_MULTI_PROFILE passes the check below.
                var sharedPreferences: SharedPreferences? = basePreferences
                val cmpEnabled = com.lansano.otpublishers.headless.cmp.c_2.a
                var profileEnabled = true
                var profilePreferences: SharedPreferences? = null
                var cmpProfilePreferences: SharedPreferences? = null
                run label@{
                    if (cmpEnabled) {
                        // Inside this branch cmpEnabled is already true, so the store read here is
                        // the one named .OT_CMP_DEFAULT_USER.
                        val defaultPreferences = (if (cmpEnabled) Store(context, ".OT_CMP_DEFAULT_USER", 0)
                        else Store(context, "OTT_DEFAULT_USER", 0)).preferences()
                        if (g_2.s(false, defaultPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                            val profileId = basePreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                            OTLogger.c(3, "OTCMP", "activeprofileId = $profileId")
                            cmpProfilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                                context,
                                basePreferences,
                                profileId,
                                0
                            )
                            // Leaves the block with profileEnabled still true, so the mode-0
                            // preferences from a_2 are the ones written below.
                            return@label
                        }
                    }
                    // Reached when cmp is off, or when cmp is on but the flag failed. With cmp on,
                    // the same store is checked again. If the flag passes, a_2 is called with mode
                    // 1. If it fails, profileEnabled becomes false and the base file is kept.
                    val defaultPreferences = (if (com.lansano.otpublishers.headless.cmp.c_2.a) {
                        Store(context, ".OT_CMP_DEFAULT_USER", 0)
                    } else {
                        Store(context, "OTT_DEFAULT_USER", 0)
                    }).preferences()
                    if (g_2.s(false, defaultPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                        val profileId = basePreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        profilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                            context,
                            basePreferences,
                            profileId,
                            1
                        )
                        cmpProfilePreferences = null
                    } else {
                        profileEnabled = false
                        cmpProfilePreferences = null
                    }
                }
                // Trace: with cmp on and the flag set, the mode-0 file is used. With cmp off and
                // the flag set, the mode-1 file is used. With the flag unset, the base file is
                // used.
                if (com.lansano.otpublishers.headless.cmp.c_2.a && profileEnabled) {
                    sharedPreferences = cmpProfilePreferences
                } else if (profileEnabled) {
                    sharedPreferences = profilePreferences
                }
                g_2.l(sharedPreferences, "OT_CMP_PC_DATA_FETCH_REQUIRED", false)
            }
        }
    }

    fun onDisclosureFetched(json: JSONObject?) {
        // A null json is only logged. Nothing else happens, and nothing happens either when the
        // fragment's I0 is null.
        OTLogger.c(3, "VendorDetail", "onDisclosureFetched: $json")
        if (json != null) {
            val fragment = primary as com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.d_2
            val vendorJson = secondary as JSONObject
            val config = fragment.I0
            if (config != null) {
                val disclosureAdapter = com.lansano.otpublishers.headless.cmp.ui.mobile.adapters.k(
                    json,
                    config,
                    vendorJson,
                    fragment.J0,
                    fragment.O0
                )
                try {
                    if (PlatformBridge.isEmptyJson(json)) {
                        fragment.L.visibility = 8
                    }
                    if (!PlatformBridge.isEmptyJson(json)
                        && json.has("disclosures")
                        && json.getJSONArray("disclosures").length() > 0
                    ) {
                        fragment.L.visibility = 0
                        fragment.I.visibility = 0
                        fragment.v0.layoutManager = LinearLayoutManager(1)
                        fragment.v0.adapter = disclosureAdapter
                    }
                    // Starts as an empty array, so json without "domains" takes the length check
                    // below and ends in the hide-and-log path.
                    var domains: JSONArray? = JSONArray()
                    if (json.has("domains")) {
                        domains = json.getJSONArray("domains")
                    }
                    if (domains != null) {
                        if (domains.length() <= 0) {
                            domains = null
                        }
                        // With at least one domain, this shows L and J, sets J's text from O0.x,
                        // marks J as a heading and attaches a domain adapter to K. The adapter is
                        // null when O0 is null. It then returns before the hide-and-log path.
                        if (domains != null) {
                            fragment.L.visibility = 0
                            fragment.J.visibility = 0
                            val labels = fragment.O0
                            fragment.J.text = labels?.x
                            ViewTagHolder.setHeading(fragment.J, true)
                            val domainLabels = fragment.O0
                            val domainAdapter = if (domainLabels != null) {
                                com.lansano.otpublishers.headless.UI.TVUI.adapter.s_2(
                                    domains,
                                    domainLabels,
                                    config,
                                    fragment.J0
                                )
                            } else {
                                null
                            }
                            fragment.K.layoutManager = LinearLayoutManager(1)
                            fragment.K.adapter = domainAdapter
                            return
                        }
                    }
                    fragment.J.visibility = 8
                    OTLogger.c(3, "VendorDetail", "empty domains for vendor id " + fragment.A0)
                } catch (e: JSONException) {
                    // JSON errors from the lookups above are logged and not rethrown, so views set
                    // before the error keep their new state.
                    OTLogger.h("VendorDetail", "showVendorDisclosureDetails: $e")
                }
            }
        }
    }

    /** FidListenerHandle implementation */
    override fun unregister() {
        // Locks on the installations instance before editing its fidListeners set. Removing a
        // listener that is not in the set changes nothing.
        synchronized(secondary as FirebaseInstallations) {
            LibraryAccess.get<MutableSet<FidListener>>(secondary as FirebaseInstallations, "fidListeners").remove(primary as FidListener)
        }
    }

    /** ObjectProvider implementation */
    override fun zza(): Any {
        // Each call builds a new BoundComponent that pairs the holder's context with a component
        // fetched fresh from the wrapped provider.
        val context = ((primary as ProviderHolder).source as ContextSource).context
        val component = (secondary as ObjectProvider).zza()
        return BoundComponent(context, component as Component)
    }

// Kind 23 (LinkSpan kind 1's deep-link answer, another version's code over app.refs.ScreenRef,
// app.screens.BridgeScreen and LinkScreen, which exist nowhere): its constructor and the ResultListener
// members, moved with LinkSpan kind 1 (LinkSpanOtherVersions.kt).
    constructor(kind: Int, secondary: Any?, primary: Any?, swapped: Boolean) {
        // The arguments come with secondary before primary, the reverse of the field order used
        // elsewhere.
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    /** ResultListener implementation for deep links */
    override fun onLoaded(action: LoadResult) {
        val screen = (secondary as ScreenRef).screen as BridgeScreen
        val url = primary as String
        // A default Custom Tabs intent with no options. Uri.parse also runs inside the try, so its
        // errors are swallowed together with launch errors.
        val intent = CustomTabsIntent.Builder().build()
        try {
            intent.launchUrl(screen.activity, Uri.parse(url))
        } catch (e: Exception) {
            // launch failures are ignored
        }
    }

    override fun onResult(action: LoadResult) {
        val activity = ((secondary as ScreenRef).screen as BridgeScreen).activity
        // The URL comes from the EXTRA_PARAM_1 extra and may be null, which is passed on
        // unchanged.
        val url = action.extras["EXTRA_PARAM_1"] as String?
        AppHelper.startWebView(activity, url, "", "NewsFun", null)
    }

    override fun onIntercept(action: LoadResult): Boolean {
        val host = ((secondary as ScreenRef).screen as BridgeScreen).host
        // Returns true only when the host is a LinkScreen and the article link was opened there.
        // Otherwise false tells the caller the link was not handled.
        if (host is LinkScreen) {
            host.openLink(action.articleId, null, null)
            return true
        }
        return false
    }
