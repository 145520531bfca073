// TaggedHolder's kinds that copy library code, with the members, constructors and companion that
// only they use: zip4j's header reader and writer (16, 17 and the companion's zip64 helpers),
// slf4j's SubstituteLogger (EventLogger), Glide's image readers, header parsers and drawable
// transcoder (2, 3, 4), datatransport's TransportContext builder, the RudderStack SDK's source
// config fetch (25), jsoup's element search (18), Compose's CanvasDrawScope draw params (21) and
// snapshot observer (28), appcompat's TintTypedArray (10, obtain), ConstraintLayout's BasicMeasure
// (1), gms cast's device and message channel (5, 19) and RemoteCall, gms ads' custom tab launch
// (zza), Guava's ToStringHelper (24), a logger's dated file name (15): second copies of code that
// the libraries on the class path hold; no app code creates these kinds (the app creates kinds 8,
// the deep links, and 23, datatransport's runtime provider), so TaggedHolder keeps only
// ResultListener and Provider among its supertypes. With them, two pieces of another version that
// nothing creates and whose classes this app does not hold: kind 0 (hostcallbacks.
// HostListener over HolderHost) and kind 11 (local playback over player.PlaybackController).
// Kept outside the build for good (README).
package app.holder

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.google.android.gms.common.api.internal.RemoteCall
import logging.EventLogger
import app.analytics3.AnalyticsClient
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.support.v4.media.session.MediaSessionCompat
import android.util.AttributeSet
import android.util.TypedValue
import cast.CastConnection
import cast.LaunchParams
import com.google.android.gms.cast.Cast
import castmedia.MessageChannel
import castinternal.CastClient
import castinternal.CastServiceProxy
import castservice.CastRandom
import centraldir.CentralDirectory
import codec.SharedDecoders
import com.bumptech.glide.g_2
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParserUtils
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.InputStreamRewinder
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder
import com.bumptech.glide.util.ByteBufferUtil
import com.bumptech.glide.util.Preconditions
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.common.api.internal.c1_2
import com.google.android.gms.common.internal.Preconditions as GmsPreconditions
import com.google.android.gms.internal.ads.zzbds
import com.google.android.gms.internal.ads.zzhjb
import com.google.android.gms.internal.cast.zza
import com.google.android.gms.internal.cast.zzc
import colors.ColorParams
import app.telemetry.SourceConfig
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.Evaluator
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.geometry.Size
import enums.EnumOrdinals
import androidx.compose.ui.graphics.Canvas
import headers.HeaderValue
import hostcallbacks.HostListener
import http.SourceHttpClient
import kotlinx.coroutines.delay
import androidx.constraintlayout.core.widgets.ConstraintWidget
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure
import org.slf4j.event.SubstituteLoggingEvent
import org.slf4j.helpers.SubstituteLogger
import neterror.InvalidWriteKey
import neterror.NetworkError
import neterror.ResponseMapper
import network.NetworkFailure
import network.NetworkResult
import network.NetworkSuccess
import parsing.SourceConfigParser
import player.PlaybackController
import retry.ExponentialBackoff
import sourcestate.SourceConfigState
import state.SnapshotState
import statecallbacks.StateCallback
import statecollections.IdentitySet
import statecollections.IndexedList
import support.Outlined
import tabs.TabIntentBuilder
import com.google.android.gms.tasks.TaskCompletionSource
import tostring.ValueHolder
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import util.ConnectionFactory
import util.RawIo
import ziperror.ZipFormatException
import split.io.SplitRandomAccessFile
import zipmodel.AesExtraField
import zipmodel.CentralFileHeader
import zipmodel.EndRecord
import zipmodel.ExtraField
import zipmodel.Zip64EndRecord
import zipmodel.Zip64ExtraInfo
import zipmodel.Zip64Locator
import zipmodel.ZipArchiveModel
import zipout.PositionedOutput
import zipout.SplitOutput
import zipout.ZipOutput
import ziputil.ZipCharsets
import ziputil.ZipUtil
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.core.content.res.ResourcesCompat
import androidx.core.content.res.ResourcesCompat.FontCallback
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.io.RandomAccessFile
import java.net.MalformedURLException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Queue
import java.util.concurrent.atomic.AtomicLong

/**
 * Dispatches the value-building kinds. Kind 24 formats a name with its chained values, and kinds
 * 15, 16 and 17 fill the three shared fields with the holders and buffers their members read; any
 * other kind yields null.
 */
private fun libraryCopies(kind: Int, first: Any?, second: Any?, third: Any?): Any? = when (kind) {
            // Output has the form name{v1, v2}. The chain starts after the head holder, so the
            // head never contributes a value, and separators go only between values. Example: name
            // "Point" with values 3 and null prints Point{3, null}.
            24 -> {
                val builder = StringBuilder(32)
                builder.append(first as String?)
                builder.append('{')
                var holder = (second as ValueHolder).next as ValueHolder?
                var separator = ""
                while (holder != null) {
                    val value = holder.value
                    builder.append(separator)
                    // An array value is wrapped in a one-element array so that deepToString also
                    // formats nested arrays, and then the outer brackets are cut off. Example: an
                    // IntArray of 1 and 2 gives "[[1, 2]]", which is appended as "[1, 2]".
                    if (value != null && value.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    holder = holder.next as ValueHolder?
                    separator = ", "
                }
                return builder.append('}').toString()
            }

            15 -> {
                first = c1_2(4)
                second = c1_2(5)
                third = c1_2(6)
                return
            }
            // These are the header reader's fields: second is the RawIo that readZipModel uses,
            // and third is the four-byte buffer into which readEndRecord reads the central
            // directory offset. First later holds the model being read.
            16 -> {
                second = RawIo(8)
                third = ByteArray(4)
                return
            }
            // These are the header writer's fields: first is the RawIo that finalizeZip and
            // writeExtraFields write through, second is the eight-byte buffer that
            // writeCentralDirectory fills with putLong and copies four bytes from, and third is
            // the buffer for two-byte values.
            17 -> {
                first = RawIo(8)
                second = ByteArray(8)
                third = ByteArray(4)
                return
            }
    else -> null
}

// TaggedHolder's members for these kinds:
    @Throws(MalformedURLException::class)
    suspend fun handleFailure(failure: NetworkFailure): SourceConfig? {
        // An invalid write key is final: it is logged as an error, the client is disabled and null
        // is returned without a retry. Any other network error is logged at info level and handed
        // to fetchSourceConfigWithRetry. In both messages a missing status code reads "Not
        // available".
        val analytics = first as AnalyticsClient
        val error = failure.error as NetworkError
        when (error) {
            InvalidWriteKey -> {
                val logger = analytics.logger
                val statusCode = error.statusCode()
                logger.error(
                    "SourceConfigManager: " + Outlined.prefixed(statusCode ?: "Not available", "Status code: ")
                            + ". Invalid write key. Ensure the write key is valid.", null
                )
                NetworkResult.disable(analytics)
                return null
            }
            else -> {
                val logger = analytics.logger
                val statusCode = error.statusCode()
                logger.info(
                    "SourceConfigManager: " + Outlined.prefixed(statusCode ?: "Not available", "Status code: ")
                            + ". Retrying to fetch SourceConfig."
                )
                return fetchSourceConfigWithRetry()
            }
        }
    }

    /**
     * Each logging overload here queues an event instead of writing text. Only the argument values
     * reach recordEvent, recordArguments or recordVarargs; the message string is not kept.
     */
    override fun info(value: Int?) {
        recordEvent(arrayOf<Any?>(value))
    }

    /**
     * Writes the finished header block in one piece. For a split ZipOutput whose split length is
     * at least 65536, a block that would overrun the current split starts a new split and runs
     * finalizeZip again. The headers are then rebuilt with the new split's disk numbers and
     * written there instead of the given bytes. Example: a split length of 100000, 99000 bytes
     * already written and a 2000-byte block make 101000, which opens the next split.
     */
    @Throws(IOException::class)
    fun writeZipHeaderBytes(model: ZipArchiveModel, stream: OutputStream, bytes: ByteArray?) {
        if (bytes == null) {
            throw ZipFormatException("invalid buff to write as zip headers")
        }
        if (stream is ZipOutput) {
            val length = bytes.size
            if (stream.isSplit()) {
                val split = stream.splitOutput
                if (length < 0) {
                    throw ZipFormatException("negative buffersize for checkBufferSizeAndStartNextSplitFile")
                }
                val splitLength = split.splitLength
                if (splitLength >= 65536L && split.bytesWrittenInSplit + length > splitLength) {
                    try {
                        split.startNextSplit()
                        split.bytesWrittenInSplit = 0L
                    } catch (e: IOException) {
                        throw ZipFormatException(e)
                    }
                    finalizeZip(model, stream)
                    return
                }
            }
        }
        stream.write(bytes)
    }

    override fun trace(message: String?) {
        recordEvent(null)
    }

    override fun debug(value: Any?, message: String?) {
        recordEvent(arrayOf(value))
    }

    override fun info(message: String?, error: Exception?) {
        recordEvent(null)
    }

    override fun warn(error: IOException?) {
        recordEvent(null)
    }

    /**
     * Collects the names of every missing required property before failing, so one message lists
     * all of them; the extras in second are optional. Example: no backend name and no priority
     * gives "Missing required properties: backendName priority".
     */
    fun build(): TransportContext {
        var missing = if (first as String? == null) " backendName" else ""
        if (third as Priority? == null) {
            missing = missing + " priority"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return TransportContext.builder().setBackendName(first as String).setExtras(second as ByteArray?).setPriority(third as Priority).build()
    }

    /**
     * Switches the platform media session to local playback on the controller's stream type, which
     * is passed as the legacy stream type of an AudioAttributes. Second is then cleared.
     */
    fun applyLocalPlayback() {
        val session = first as MediaSessionCompat
        val streamType = (third as PlaybackController).audioSettings.streamType
        val sessionImpl = session.mediaSession as android.media.session.MediaSession
        val builder = AudioAttributes.Builder()
        builder.setLegacyStreamType(streamType)
        sessionImpl.setPlaybackToLocal(builder.build())
        second = null
    }

    /**
     * The source is rewound before each decode so that it starts from the first byte even after
     * getImageType has read it. Kind 2 decodes the buffer in first, kind 3 the stream in first
     * after reset, and kind 4 the file descriptor held in third.
     */
    fun decodeBitmap(options: BitmapFactory.Options): Bitmap? {
        when (kind) {
            2 -> {
                val buffer = ByteBufferUtil.rewind(first as ByteBuffer)
                return BitmapFactory.decodeStream(ByteBufferUtil.toStream(buffer), null, options)
            }
            3 -> {
                val stream = (first as InputStreamRewinder).rewindAndGet()
                stream.reset()
                return BitmapFactory.decodeStream(stream, null, options)
            }
            else -> return BitmapFactory.decodeFileDescriptor((third as ParcelFileDescriptorRewinder).rewindAndGet().fileDescriptor, null, options)
        }
    }

    @Throws(MalformedURLException::class)
    suspend fun fetchSourceConfigWithRetry(): SourceConfig? {
        // Makes up to five attempts, each waiting before its request. The backoff's own attempt
        // counter sets the base delay to the factor raised to that count, times the initial delay.
        // The jitter adds between zero and just under the base, so each wait lies in [base, 2 ×
        // base). Example with an initial delay of 1000 ms and factor 2: the first wait is 1000 to
        // 1999 ms and the second 2000 to 3999 ms. The base must be above zero, since
        // Random.nextLong throws on a bound of zero or less.
        val backoff = ExponentialBackoff()
        val maxAttempts = 5
        var attempt = 0
        while (attempt < maxAttempts) {
            val initialDelay = backoff.initialDelay
            val baseDelay = (Math.pow(backoff.factor, (backoff.attempt++).toDouble()) * initialDelay).toLong()
            // Random jitter on top of the exponential delay.
            delay(kotlin.random.Random.Default.nextLong(baseDelay) + baseDelay)
            (first as AnalyticsClient).logger
                .debug("SourceConfigManager: Retrying fetching of SourceConfig, attempt: " + (attempt + 1))
            // The request is rebuilt on every attempt from the client's base URL, endpoint, query
            // map and custom headers, and the response is mapped by ResponseMapper.
            val client = third as SourceHttpClient
            val result = client.execute(
                ConnectionFactory.openConnection(
                    SourceHttpClient.buildUrl(client.baseUrl as String, client.endPoint as String, (client.query as g_2).a),
                    client.customHeaders as Map<*, *>
                ), ResponseMapper
            )
            // A failure and a response that parses to null both count as a failed attempt. After
            // the fifth, a warning is logged and null is returned.
            val config: SourceConfig? = when (result) {
                is NetworkSuccess -> SourceConfigParser.parse(result, (first as AnalyticsClient).logger)
                is NetworkFailure -> null
            }
            if (config != null) {
                return config
            }
            attempt++
        }
        (first as AnalyticsClient).logger
            .warn("SourceConfigManager: All retry attempts for fetching SourceConfig have been exhausted. Returning null")
        return null
    }

    /**
     * Assembles every closing header into one in-memory buffer, so its size is known before the
     * zip64 record and end record that store that size are written. updateDiskNumbers runs first
     * and takes the output's current position as the central directory offset. The directory is
     * written next, and the whole buffer then goes out through writeZipHeaderBytes. A null model
     * or stream fails before anything is written.
     */
    @Throws(IOException::class)
    fun finalizeZip(model: ZipArchiveModel?, stream: OutputStream?) {
        val rawIo = first as RawIo
        if (model == null || stream == null) {
            throw ZipFormatException("input parameters is null, cannot finalize zip file")
        }
        ByteArrayOutputStream().use { headerStream ->
            updateDiskNumbers(model, stream)
            val zip64Record = model.zip64EndRecord
            // The offset comes from the zip64 record when the model is in zip64 form and that
            // record holds a real offset. A value of -1 there means none was set, and then the end
            // record's offset is used.
            val centralDirOffset: Long =
                if (model.zip64Format && zip64Record != null && zip64Record.centralDirOffset != -1L) {
                    zip64Record.centralDirOffset
                } else {
                    model.endRecord.centralDirOffset
                }
            writeCentralDirectory(model, headerStream, rawIo)
            val size = headerStream.size()
            // Zip64 records are added in three cases: zip64Format is already set
            // (writeCentralDirectory sets it for large entries), the offset reaches 4294967295, or
            // there are 65535 entries or more. Example: 70000 entries bring a zip64 record and a
            // locator, while the end record stores its counts capped at 65535.
            if (model.zip64Format || centralDirOffset >= 4294967295L || model.centralDirectory.headers.size >= 65535) {
                if (model.zip64EndRecord == null) {
                    model.zip64EndRecord = Zip64EndRecord()
                }
                if (model.zip64Locator == null) {
                    model.zip64Locator = Zip64Locator(3)
                }
                // The zip64 end record is written right after the directory, so its offset is the
                // directory's offset plus its size. Example: an offset of 5000000000 and a
                // 3000-byte directory give 5000003000.
                model.zip64Locator.zip64EndOffset = size + centralDirOffset
                val isSplit: Boolean = if (stream is SplitOutput) {
                    stream.splitLength != -1L
                } else if (stream is ZipOutput) {
                    stream.isSplit()
                } else {
                    false
                }
                // A split archive places the zip64 end record on the current split, and the disk
                // count is that split's index plus one; an unsplit archive uses disk 0 of 1.
                if (isSplit) {
                    val disk: Int = if (stream is SplitOutput) {
                        stream.currentSplitNumber
                    } else {
                        (stream as ZipOutput).currentSplitIndex()
                    }
                    val locator = model.zip64Locator
                    locator.diskWithZip64End = disk
                    locator.totalDisks = disk + 1
                } else {
                    val locator = model.zip64Locator
                    locator.diskWithZip64End = 0
                    locator.totalDisks = 1
                }
                val record = buildZip64EndRecord(model, size, centralDirOffset)
                model.zip64EndRecord = record
                writeZip64EndRecord(record, headerStream, rawIo)
                val locator = model.zip64Locator
                // The locator's signature, disk, offset and disk count take 4 + 4 + 8 + 4 = 20
                // bytes and sit just before the end record. That is why readZipModel looks 20
                // bytes before the end record.
                rawIo.writeInt(headerStream, 117853008)
                rawIo.writeInt(headerStream, locator.diskWithZip64End)
                rawIo.writeLong(headerStream, locator.zip64EndOffset)
                rawIo.writeInt(headerStream, locator.totalDisks)
            }
            // The end record is written last, after the optional zip64 parts, so it closes the
            // header block.
            writeEndRecord(model, size, centralDirOffset, headerStream, rawIo)
            writeZipHeaderBytes(model, stream, headerStream.toByteArray())
        }
    }

    /**
     * Searches start and its descendants in document order for the first element that the
     * evaluator in third matches against root, and returns it or null. Root and the hit are kept
     * in first and second, and start itself is tested first.
     */
    fun findFirst(root: Element, start: Element): Element? {
        first = root
        second = null
        var depth = 0
        var node: Node? = start
        while (node != null) {
            var nextState = 1
            var state: Int
            if (node is Element) {
                if ((third as Evaluator).matches(first as Element, node)) {
                    second = node
                    state = 5
                } else {
                    state = 1
                }
            } else {
                state = 1
            }
            if (state == 5) {
                break
            }
            // A node that did not stop the search is descended into first, and depth counts how
            // far below start the walk has gone.
            if (state == 1 && node!!.childNodeSize() > 0) {
                node = node.childNode(0)
                depth++
                continue
            }
            // With no next sibling, the walk climbs back up until an ancestor has one or depth
            // returns to zero, so it never leaves start's subtree through a parent.
            while (node!!.nextSibling() == null && depth > 0) {
                if (state == 1 || state == 2) {
                    state = 1
                }
                val parent = node!!.parent()!!
                depth--
                if (state == 4) {
                    node.remove()
                }
                node = parent
                state = 1
            }
            if (state != 1 && state != 2) {
                nextState = state
            }
            // Returning to start ends the walk, so start's own siblings are never searched.
            if (node == start) {
                break
            }
            val sibling = node.nextSibling()
            if (nextState == 4) {
                node.remove()
            }
            node = sibling
        }
        return second as Element?
    }

    /**
     * The same Date object is reset to time and formatted on each call, and "_00.txt" is appended
     * to the formatted text.
     */
    fun fileNameFor(time: Long): String {
        val dateHolder = third as c1_2
        (dateHolder.get() as Date).time = time
        return ((second as c1_2).get() as SimpleDateFormat).format(dateHolder.get() as Date) + "_00.txt"
    }

    /**
     * The canvas, size and drawing settings are read and written directly on the draw context of
     * the CanvasDrawScope in third, so the scope and this holder always see the same values.
     */
    fun getCanvas(): Canvas {
        return (third as CanvasDrawScope).drawContext.canvas
    }

    fun getColorStateList(index: Int): ColorStateList? {
        val array = second as TypedArray
        // A resource id is resolved through AppCompatResources first. Inline colors, or a lookup
        // returning null, fall back to the attribute's own value.
        if (array.hasValue(index)) {
            val resourceId = array.getResourceId(index, 0)
            if (resourceId != 0) {
                val colorStateList = AppCompatResources.getColorStateList(first as Context, resourceId)
                if (colorStateList != null) {
                    return colorStateList
                }
            }
        }
        return array.getColorStateList(index)
    }

    /**
     * Uses the same lookup order as getColorStateList, except that a resource id returns whatever
     * AppCompatResources gives, null included. Only an attribute without a resource id falls back
     * to the array's own drawable.
     */
    fun getDrawable(index: Int): Drawable? {
        val array = second as TypedArray
        if (array.hasValue(index)) {
            val resourceId = array.getResourceId(index, 0)
            if (resourceId != 0) {
                return AppCompatResources.getDrawable(first as Context, resourceId)
            }
        }
        return array.getDrawable(index)
    }

    /**
     * Resolves only resource ids, through the shared AppCompatDrawableManager while holding its
     * lock. An inline value or a missing attribute gives null rather than the array's own
     * drawable.
     */
    fun getDrawableIfKnown(index: Int): Drawable? {
        if ((second as TypedArray).hasValue(index)) {
            val resourceId = (second as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val manager = AppCompatDrawableManager.get()
                val context = first as Context
                val drawable: Drawable? = synchronized(manager) {
                    manager.getDrawable(context, resourceId)
                }
                return drawable
            }
        }
        return null
    }

    override fun error(message: String?) {
        recordEvent(null)
    }

    /**
     * The TypedValue scratch object is created on first use and kept in third for later calls. A
     * missing resource id or a restricted context gives null; otherwise the font is loaded through
     * ResourcesCompat with the given style and callback.
     */
    fun getFont(index: Int, style: Int, callback: FontCallback?): Typeface? {
        val resourceId = (second as TypedArray).getResourceId(index, 0)
        if (resourceId != 0) {
            if (third as TypedValue? == null) {
                third = TypedValue()
            }
            val context = first as Context
            val value = third as TypedValue
            if (!context.isRestricted) {
                return ResourcesCompat.getFont(context, resourceId, value, style, callback)
            }
        }
        return null
    }

    /**
     * Sends a launch request over the cast service. The connection must be connected; the session
     * id and launch parameters are then written into a parcel and passed to the service. The task
     * that receives the answer is stored under the connection's lock. Any earlier task still
     * pending is failed first, so at most one waits at a time.
     */
    override fun accept(client: Any?, task: Any?) {
        val connection = first as CastConnection
        val sessionId = second as String
        val launchParams = third as LaunchParams
        val castClient = client as CastClient
        val taskSource = task as TaskCompletionSource<*>
        GmsPreconditions.checkState(connection.isConnected, "Not connected to device")
        val service = castClient.getService() as CastServiceProxy
        val parcel = service.zza()
        parcel.writeString(sessionId)
        zzc.zzc(parcel, launchParams)
        service.zzd(13, parcel)
        synchronized(connection.lock) {
            if (connection.pendingTask != null) {
                connection.failPending(2477)
            }
            connection.pendingTask = taskSource
        }
    }

    /**
     * Kind 2 asks the parsers about the rewound buffer and kind 3 about the stream after reset;
     * kind 4 tries the parsers one at a time.
     */
    @Throws(IOException::class)
    fun getImageType(): ImageType {
        when (kind) {
            2 -> return ImageHeaderParserUtils.getType(
                second as List<ImageHeaderParser>,
                ByteBufferUtil.rewind(first as ByteBuffer)
            )
            3 -> {
                val parsers = third as List<ImageHeaderParser>
                val stream = (first as InputStreamRewinder).rewindAndGet()
                stream.reset()
                return ImageHeaderParserUtils.getType(parsers, stream, second as ArrayPool)
            }
            else -> {
                val parsers = second as List<ImageHeaderParser>
                val rewinder = third as ParcelFileDescriptorRewinder
                val arrayPool = first as ArrayPool
                val size = parsers.size
                var index = 0
                // Each parser gets a fresh buffered stream over the descriptor, which is released
                // and rewound afterwards so the next parser starts again at offset 0. The first
                // answer other than UNKNOWN wins, and an empty list or no match gives UNKNOWN.
                // Example: for parsers A and B, where A answers UNKNOWN and B answers JPEG, the
                // file is read twice and JPEG is returned.
                while (true) {
                    if (index >= size) {
                        return ImageType.UNKNOWN
                    }
                    val parser = parsers[index]
                    var stream: RecyclableBufferedInputStream? = null
                    val type = try {
                        stream = RecyclableBufferedInputStream(FileInputStream(rewinder.rewindAndGet().fileDescriptor), arrayPool)
                        parser.getType(stream)
                    } finally {
                        stream?.release()
                        rewinder.rewindAndGet()
                    }
                    if (type != ImageType.UNKNOWN) {
                        return type
                    }
                    index++
                }
            }
        }
    }

    /**
     * Debug and trace report themselves as enabled, so every call at those levels reaches the
     * event queue.
     */
    override fun isDebugEnabled(): Boolean {
        return true
    }

    fun getSize(): Long {
        val size = (third as CanvasDrawScope).drawContext.size
        // Packed as Compose packs a Size: width's float bits high, height's low.
        return (size.width.toRawBits().toLong() shl 32) or (size.height.toRawBits().toLong() and 0xffffffffL)
    }

    /**
     * Measures one widget through the shared Measure in second, which is refilled from the widget
     * on every call. A MATCH_CONSTRAINT side with a positive dimension ratio and a resolved
     * default of 4 is measured as FIXED. The measurer's size and baseline go back onto the widget
     * and the strategy is reset to 0. The result says whether another solver pass is needed.
     */
    fun measureWidget(strategy: Int, widget: ConstraintWidget, measurer: BasicMeasure.Measurer): Boolean {
        val measure = second as BasicMeasure.Measure
        val behaviours = widget.mListDimensionBehaviors
        val defaults = widget.mResolvedMatchConstraintDefault
        measure.horizontalBehavior = behaviours[0]
        measure.verticalBehavior = behaviours[1]
        measure.horizontalDimension = widget.width
        measure.verticalDimension = widget.height
        measure.measuredNeedsSolverPass = false
        measure.measureStrategy = strategy
        val horizontalMatch = measure.horizontalBehavior == DimensionBehaviour.MATCH_CONSTRAINT
        val verticalMatch = measure.verticalBehavior == DimensionBehaviour.MATCH_CONSTRAINT
        val horizontalRatio = horizontalMatch && widget.mDimensionRatio > 0.0f
        val verticalRatio = verticalMatch && widget.mDimensionRatio > 0.0f
        if (horizontalRatio && defaults[0] == 4) {
            measure.horizontalBehavior = DimensionBehaviour.FIXED
        }
        if (verticalRatio && defaults[1] == 4) {
            measure.verticalBehavior = DimensionBehaviour.FIXED
        }
        measurer.measure(widget, measure)
        widget.setWidth(measure.measuredWidth)
        widget.setHeight(measure.measuredHeight)
        widget.setHasBaseline(measure.measuredHasBaseline)
        widget.setBaselineDistance(measure.measuredBaseline)
        measure.measureStrategy = 0
        return measure.measuredNeedsSolverPass
    }

    /**
     * A bitmap drawable is wrapped as a resource from the bitmap pool in first and turned into
     * bytes by the bitmap transcoder in second. A GIF drawable goes to the GIF transcoder in
     * third, and any other drawable gives null.
     */
    override fun transcode(resource: Resource<Drawable>, options: Options): Resource<ByteArray>? {
        val drawable = resource.get() as Drawable
        if (drawable is BitmapDrawable) {
            return (second as BitmapBytesTranscoder).transcode(BitmapResource.obtain(drawable.bitmap, first as BitmapPool)!!, options)
        }
        if (drawable is GifDrawable) {
            return (third as GifDrawableBytesTranscoder).transcode(resource as Resource<GifDrawable>, options)
        }
        return null
    }

    override fun trace(message: String?, vararg arguments: Any?) {
        recordVarargs(arguments)
    }

    override fun getName(): String? {
        return first as String?
    }

    /**
     * Reads the end record, the optional zip64 locator and record, and then every central
     * directory entry into a new model held in first. A file shorter than 22 bytes, the size of an
     * end record without comment, is rejected before any read.
     */
    @Throws(IOException::class)
    fun readZipModel(file: RandomAccessFile, options: Any?): ZipArchiveModel {
        val rawIo = second as RawIo
        val shortBuffer = rawIo.shortBuffer as ByteArray
        val longBuffer = rawIo.longBuffer as ByteArray
        val intBuffer = rawIo.intBuffer as ByteArray
        if (file.length() < 22L) {
            throw ZipFormatException("Zip file size less than minimum expected zip file size. Probably not a zip file or a corrupted zip file")
        }
        val newModel = ZipArchiveModel()
        // The model must be in first before readEndRecord runs, because that method sets
        // splitArchive on it.
        first = newModel
        try {
            newModel.endRecord = readEndRecord(file, rawIo, options)
        } catch (e: ZipFormatException) {
            // Format errors pass through unchanged; any other I/O failure is reported as missing
            // zip headers.
            throw e
        } catch (e: IOException) {
            e.printStackTrace()
            throw ZipFormatException("Zip headers not found. Probably not a zip file or a corrupted zip file", e)
        }
        val model = first as ZipArchiveModel
        val endRecord = model.endRecord
        // An archive with no entries returns at once, without looking for zip64 parts or reading a
        // directory.
        if (endRecord.totalEntries == 0) {
            return model
        }
        // The zip64 locator, if any, is the 20 bytes just before the end record. When its
        // signature is absent, the archive is read as plain zip and the model's locator is
        // cleared.
        val endRecordOffset = endRecord.endRecordOffset
        val locator: Zip64Locator?
        seekIn(file, endRecordOffset - 20L)
        file.readFully(intBuffer)
        if (RawIo.readInt(0, intBuffer) == 117853008) {
            (first as ZipArchiveModel).zip64Format = true
            val found = Zip64Locator(3)
            found.signature = 9
            file.readFully(intBuffer)
            found.diskWithZip64End = RawIo.readInt(0, intBuffer)
            file.readFully(longBuffer)
            found.zip64EndOffset = rawIo.readLong(0, longBuffer)
            file.readFully(intBuffer)
            found.totalDisks = RawIo.readInt(0, intBuffer)
            locator = found
        } else {
            (first as ZipArchiveModel).zip64Format = false
            locator = null
        }
        model.zip64Locator = locator
        val zip64Model = first as ZipArchiveModel
        if (zip64Model.zip64Format) {
            val zip64Locator = zip64Model.zip64Locator
                ?: throw ZipFormatException("invalid zip64 end of central directory locator")
            val zip64EndOffset = zip64Locator.zip64EndOffset
            if (zip64EndOffset < 0L) {
                throw ZipFormatException("invalid offset for start of end of central directory record")
            }
            file.seek(zip64EndOffset)
            val record = Zip64EndRecord()
            file.readFully(intBuffer)
            if (RawIo.readInt(0, intBuffer) != 101075792) {
                throw ZipFormatException("invalid signature for zip64 end of central directory record")
            }
            record.signature = 10
            file.readFully(longBuffer)
            record.recordSize = rawIo.readLong(0, longBuffer)
            file.readFully(shortBuffer)
            record.versionMadeBy = RawIo.readShort(0, shortBuffer)
            file.readFully(shortBuffer)
            record.versionNeeded = RawIo.readShort(0, shortBuffer)
            file.readFully(intBuffer)
            record.diskNumber = RawIo.readInt(0, intBuffer)
            file.readFully(intBuffer)
            record.diskWithCentralDir = RawIo.readInt(0, intBuffer)
            file.readFully(longBuffer)
            record.entriesOnDisk = rawIo.readLong(0, longBuffer)
            file.readFully(longBuffer)
            record.totalEntries = rawIo.readLong(0, longBuffer)
            file.readFully(longBuffer)
            record.centralDirSize = rawIo.readLong(0, longBuffer)
            file.readFully(longBuffer)
            record.centralDirOffset = rawIo.readLong(0, longBuffer)
            // The record size counts the bytes after its own size field, and the fixed fields read
            // above take 2 + 2 + 4 + 4 + 8 + 8 + 8 + 8 = 44 of them. Anything beyond that is read
            // and dropped. Example: a record size of 56 skips 12 bytes.
            val extraLength = record.recordSize - 44L
            if (extraLength > 0L) {
                file.readFully(ByteArray(extraLength.toInt()))
            }
            zip64Model.zip64EndRecord = record
            val splitModel = first as ZipArchiveModel
            val zip64Record = splitModel.zip64EndRecord
            // A zip64 record on a disk above 0 marks the archive as split.
            splitModel.splitArchive = zip64Record != null && zip64Record.diskNumber > 0
        }
        val resultModel = first as ZipArchiveModel
        val directory = CentralDirectory(3)
        val headers = ArrayList<Any?>()
        val offsetModel = first as ZipArchiveModel
        val zip64 = offsetModel.zip64Format
        // The offset and entry count come from the zip64 record in zip64 form. Otherwise they come
        // from the end record, whose two-byte count is widened to a long.
        val centralDirOffset = if (zip64) offsetModel.zip64EndRecord.centralDirOffset else offsetModel.endRecord.centralDirOffset
        val entryCount: Long = if (zip64) {
            offsetModel.zip64EndRecord.totalEntries
        } else {
            offsetModel.endRecord.totalEntries.toLong()
        }
        file.seek(centralDirOffset)
        val internalAttributes = ByteArray(2)
        val attributeBuffer = ByteArray(4)
        var entryIndex = 0
        entries@ while (entryIndex < entryCount) {
            val header = CentralFileHeader()
            file.readFully(intBuffer)
            // Every entry must begin with the directory entry signature, and the error counts
            // entries from 1. Example: a bad third entry reports #3.
            if (RawIo.readInt(0, intBuffer) != 33639248) {
                throw ZipFormatException("Expected central directory entry not found (#" + (entryIndex + 1) + ")")
            }
            header.signature = 3
            file.readFully(shortBuffer)
            header.versionMadeBy = RawIo.readShort(0, shortBuffer)
            file.readFully(shortBuffer)
            header.versionNeeded = RawIo.readShort(0, shortBuffer)
            val flags = ByteArray(2)
            file.readFully(flags)
            // Bit 0 of the first flag byte marks encryption and bit 3 a data descriptor. Bit 3 of
            // the second byte, which is bit 11 of the 16-bit little-endian flags, marks UTF-8
            // names and comments.
            header.encrypted = ZipUtil.isBitSet(flags[0], 0)
            header.dataDescriptorExists = ZipUtil.isBitSet(flags[0], 3)
            header.utf8 = ZipUtil.isBitSet(flags[1], 3)
            header.generalPurposeFlags = flags.clone()
            file.readFully(shortBuffer)
            val methodCode = RawIo.readShort(0, shortBuffer)
            // The rest of the entry is read inside the loop over known compression methods, and
            // continue@entries moves to the next entry once the method matches. A code that
            // matches no method falls through to the Unknown compression method error.
            for (method in EnumOrdinals.values(3)) {
                if (Outlined.compressionCode(method) == methodCode) {
                    header.compressionMethod = method
                    file.readFully(intBuffer)
                    header.lastModified = RawIo.readInt(0, intBuffer).toLong()
                    file.readFully(attributeBuffer)
                    header.crc = rawIo.readLong(0, attributeBuffer)
                    // The eight-byte buffer is cleared before four bytes are read into it, so an
                    // upper half left by an earlier read cannot enter the size.
                    Arrays.fill(longBuffer, 0.toByte())
                    file.readFully(longBuffer, 0, 4)
                    header.compressedSize = rawIo.readLong(0, longBuffer)
                    Arrays.fill(longBuffer, 0.toByte())
                    file.readFully(longBuffer, 0, 4)
                    header.uncompressedSize = rawIo.readLong(0, longBuffer)
                    file.readFully(shortBuffer)
                    val nameLength = RawIo.readShort(0, shortBuffer)
                    header.fileNameLength = nameLength
                    file.readFully(shortBuffer)
                    header.extraFieldLength = RawIo.readShort(0, shortBuffer)
                    file.readFully(shortBuffer)
                    val commentLength = RawIo.readShort(0, shortBuffer)
                    file.readFully(shortBuffer)
                    header.diskNumberStart = RawIo.readShort(0, shortBuffer)
                    file.readFully(internalAttributes)
                    file.readFully(attributeBuffer)
                    header.externalAttributes = attributeBuffer.clone()
                    file.readFully(attributeBuffer)
                    header.localHeaderOffset = rawIo.readLong(0, attributeBuffer)
                    // An entry without a name gets a null file name; a name is decoded according
                    // to the entry's UTF-8 flag.
                    if (nameLength > 0) {
                        val nameBytes = ByteArray(nameLength)
                        file.readFully(nameBytes)
                        var name = SharedDecoders.decodeName(nameBytes, header.utf8, null)
                        // Drop a Windows drive prefix such as "C:\".
                        if (name.contains(":\\")) {
                            // Example: "C:\dir\a.txt" is stored as "dir\a.txt".
                            name = name.substring(name.indexOf(":\\") + 2)
                        }
                        header.fileName = name
                    } else {
                        header.fileName = null
                    }
                    val externalAttributes = header.externalAttributes
                    val fileName = header.fileName
                    val firstAttribute = externalAttributes[0]
                    if (firstAttribute.toInt() == 0 || !ZipUtil.isBitSet(firstAttribute, 4)) {
                        val fourthAttribute = externalAttributes[3]
                        if ((fourthAttribute.toInt() == 0 || !ZipUtil.isBitSet(fourthAttribute, 6)) && fileName != null && !fileName.endsWith("/")) {
                            fileName.endsWith("\\")
                        }
                    }
                    val extraLength = header.extraFieldLength
                    // Fewer than four extra bytes cannot hold a record's two-byte id and two-byte
                    // size, so they are skipped. Otherwise records are split off one after
                    // another, each with its id and size followed by its data. A size that runs
                    // past the end makes the copy throw, and the entry then gets an empty list.
                    // Example: bytes 01 00 08 00 followed by eight data bytes make one record with
                    // id 1 and size 8.
                    if (extraLength > 0) {
                        val records: List<ExtraField>?
                        if (extraLength < 4) {
                            if (extraLength > 0) {
                                file.skipBytes(extraLength)
                            }
                            records = null
                        } else {
                            val extraBytes = ByteArray(extraLength)
                            file.read(extraBytes)
                            records = try {
                                val parsed = ArrayList<ExtraField>()
                                var offset = 0
                                while (offset < extraLength) {
                                    val record = ExtraField(3)
                                    record.headerId = RawIo.readShort(offset, extraBytes).toLong()
                                    val dataSize = RawIo.readShort(offset + 2, extraBytes)
                                    record.dataSize = dataSize
                                    offset += 4
                                    if (dataSize > 0) {
                                        val data = ByteArray(dataSize)
                                        System.arraycopy(extraBytes, offset, data, 0, dataSize)
                                        record.data = data
                                    }
                                    offset += dataSize
                                    parsed.add(record)
                                }
                                // A block that yields no records becomes null rather than an empty
                                // list.
                                if (parsed.size <= 0) null else parsed
                            } catch (e: Exception) {
                                Collections.emptyList()
                            }
                        }
                        header.extraFields = records
                    }
                    // Only the first extra field with id 1 is read as zip64 information. Each
                    // 64-bit value appears in it only when the matching 32-bit field holds the
                    // 4294967295 marker, or 65535 for the disk. The order is uncompressed size,
                    // compressed size, local header offset, disk. Example: with only the
                    // compressed size marked, it is read from bytes 0 to 7. Values left at -1 keep
                    // the header unchanged.
                    val zip64Fields = header.extraFields
                    if (zip64Fields != null && zip64Fields.size > 0) {
                        val fields = header.extraFields
                        val uncompressedSize = header.uncompressedSize
                        val compressedSize = header.compressedSize
                        val localHeaderOffset = header.localHeaderOffset
                        val diskNumberStart = header.diskNumberStart
                        val iterator = fields.iterator()
                        while (true) {
                            val info: Zip64ExtraInfo?
                            if (iterator.hasNext()) {
                                // Fields that are null or have another id are skipped; running out
                                // of fields gives no zip64 information and ends the loop.
                                val field = iterator.next() as ExtraField?
                                if (field == null || 1L != field.headerId) {
                                    continue
                                }
                                val parsedInfo = Zip64ExtraInfo(3)
                                parsedInfo.compressedSize = -1L
                                parsedInfo.uncompressedSize = -1L
                                parsedInfo.localHeaderOffset = -1L
                                parsedInfo.diskNumber = -1
                                val data = field.data
                                val dataSize = field.dataSize
                                if (dataSize > 0) {
                                    var position: Int
                                    if (dataSize > 0 && uncompressedSize == 4294967295L) {
                                        parsedInfo.uncompressedSize = rawIo.readLong(0, data)
                                        position = 8
                                    } else {
                                        position = 0
                                    }
                                    if (position < field.dataSize && compressedSize == 4294967295L) {
                                        parsedInfo.compressedSize = rawIo.readLong(position, data)
                                        position += 8
                                    }
                                    if (position < field.dataSize && localHeaderOffset == 4294967295L) {
                                        parsedInfo.localHeaderOffset = rawIo.readLong(position, data)
                                        position += 8
                                    }
                                    if (position < field.dataSize && diskNumberStart == 65535) {
                                        parsedInfo.diskNumber = RawIo.readInt(position, data)
                                    }
                                    info = parsedInfo
                                } else {
                                    info = null
                                }
                            } else {
                                info = null
                            }
                            if (info == null) {
                                break
                            }
                            header.zip64Info = info
                            val uncompressed = info.uncompressedSize
                            if (uncompressed != -1L) {
                                header.uncompressedSize = uncompressed
                            }
                            val compressed = info.compressedSize
                            if (compressed != -1L) {
                                header.compressedSize = compressed
                            }
                            val offset = info.localHeaderOffset
                            if (offset != -1L) {
                                header.localHeaderOffset = offset
                            }
                            val disk = info.diskNumber
                            if (disk != -1) {
                                header.diskNumberStart = disk
                            }
                            break
                        }
                    }
                    val aesFields = header.extraFields
                    if (aesFields != null && aesFields.size > 0) {
                        val fields = header.extraFields
                        // The first field with id 39169 is read as the AES record: a two-byte
                        // version, a two-byte vendor id, a strength byte at offset 4 and a
                        // two-byte compression method at offset 5. An unknown version or method
                        // throws, while an unmatched strength leaves 0. An AES field without data
                        // is an error.
                        val aes: AesExtraField? = run aesSearch@{
                            if (fields != null) {
                                for (field in fields as List<ExtraField?>) {
                                    if (field == null || field.headerId != 39169L) {
                                        continue
                                    }
                                    val data = field.data ?: throw ZipFormatException("corrupt AES extra data records")
                                    val record = AesExtraField()
                                    record.signature = 12
                                    record.dataSize = field.dataSize
                                    val versionCode = RawIo.readShort(0, data)
                                    for (version in EnumOrdinals.values(2)) {
                                        if (Outlined.aesVersionCode(version) == versionCode) {
                                            record.version = version
                                            val vendor = ByteArray(2)
                                            System.arraycopy(data, 2, vendor, 0, 2)
                                            record.vendorId = String(vendor)
                                            // The strength byte is masked to the range 0 to 255
                                            // before it is compared with each strength's code.
                                            val strengthCode = data[4].toInt() and 0xff
                                            val strengths = EnumOrdinals.values(3)
                                            val count = strengths.size
                                            var index = 0
                                            var strength = 0
                                            while (true) {
                                                if (index >= count) {
                                                    strength = 0
                                                    break
                                                }
                                                strength = strengths[index]
                                                if (Outlined.aesStrengthCode(strength) == strengthCode) {
                                                    break
                                                }
                                                index++
                                            }
                                            record.strength = strength
                                            val aesMethodCode = RawIo.readShort(5, data)
                                            for (aesMethod in EnumOrdinals.values(3)) {
                                                if (Outlined.compressionCode(aesMethod) == aesMethodCode) {
                                                    record.compressionMethod = aesMethod
                                                    return@aesSearch record
                                                }
                                            }
                                            throw ZipFormatException("Unknown compression method")
                                        }
                                    }
                                    throw IllegalArgumentException("Unsupported Aes version")
                                }
                            }
                            null
                        }
                        if (aes != null) {
                            header.aesExtraField = aes
                            header.encryptionMethod = 4
                        }
                    }
                    if (commentLength > 0) {
                        val commentBytes = ByteArray(commentLength)
                        file.readFully(commentBytes)
                        header.comment = SharedDecoders.decodeName(commentBytes, header.utf8, null)
                    }
                    // An encrypted entry ends with method 4 when it has an AES record and 2
                    // otherwise, so the AES case keeps the value set above.
                    if (header.encrypted) {
                        if (header.aesExtraField != null) {
                            header.encryptionMethod = 4
                        } else {
                            header.encryptionMethod = 2
                        }
                    }
                    headers.add(header)
                    entryIndex++
                    continue@entries
                }
            }
            throw ZipFormatException("Unknown compression method")
        }
        directory.headers = headers
        // After the last entry four more bytes are read. If they match that signature, a record
        // follows, and its two-byte length is used to read past its contents.
        file.readFully(intBuffer)
        if (RawIo.readInt(0, intBuffer) == 84233040) {
            file.readFully(shortBuffer)
            val signatureLength = RawIo.readShort(0, shortBuffer)
            if (signatureLength > 0) {
                val signature = ByteArray(signatureLength)
                file.readFully(signature)
                String(signature)
            }
        }
        resultModel.centralDirectory = directory
        return first as ZipArchiveModel
    }

    /**
     * Finds and reads the end record. An archive without a comment has the record exactly 22 bytes
     * before the end, so that position is tried first. Otherwise the signature is searched for one
     * byte at a time, going backwards.
     */
    @Throws(IOException::class)
    fun readEndRecord(file: RandomAccessFile, rawIo: RawIo, options: Any?): EndRecord {
        val offsetBuffer = third as ByteArray
        val intBuffer = (second as RawIo).intBuffer as ByteArray
        val length = file.length()
        if (length < 22L) {
            throw ZipFormatException("Zip file size less than size of zip headers. Probably not a zip file.")
        }
        var position = length - 22L
        seekIn(file, position)
        file.readFully(intBuffer)
        if (RawIo.readInt(0, intBuffer) != 101010256) {
            // The record is followed by a comment, so search backwards for its signature.
            position = file.length() - 22L
            val fileLength = file.length()
            // The backward search gives up after 65536 steps, or fewer on a shorter file, or at
            // the start of the file. Example: a 1000-byte file with a 10-byte comment fails at 978
            // and finds the record at 968 after 10 steps.
            var remaining = 65536L
            if (fileLength < 65536L) {
                remaining = file.length()
            }
            while (true) {
                if (remaining <= 0L || position <= 0L) {
                    throw ZipFormatException("Zip headers not found. Probably not a zip file")
                }
                position -= 1L
                seekIn(file, position)
                file.readFully(intBuffer)
                if (RawIo.readInt(0, intBuffer) == 101010256) {
                    break
                }
                remaining -= 1L
            }
        }
        // Fields start right after the four-byte signature. The entry counts are two-byte values,
        // so an archive with more than 65535 entries relies on the zip64 record.
        seekIn(file, 4L + position)
        val record = EndRecord()
        record.signature = 4
        val shortBuffer = rawIo.shortBuffer as ByteArray
        file.readFully(shortBuffer)
        record.diskNumber = RawIo.readShort(0, shortBuffer)
        file.readFully(shortBuffer)
        record.diskWithCentralDir = RawIo.readShort(0, shortBuffer)
        file.readFully(shortBuffer)
        record.entriesOnDisk = RawIo.readShort(0, shortBuffer)
        file.readFully(shortBuffer)
        record.totalEntries = RawIo.readShort(0, shortBuffer)
        val sizeBuffer = rawIo.intBuffer as ByteArray
        file.readFully(sizeBuffer)
        RawIo.readInt(0, sizeBuffer)
        // The record's own position is kept for readZipModel, which looks 20 bytes before it for a
        // zip64 locator.
        record.endRecordOffset = position
        file.readFully(offsetBuffer)
        record.centralDirOffset = rawIo.readLong(0, offsetBuffer)
        file.readFully(shortBuffer)
        val commentLength = RawIo.readShort(0, shortBuffer)
        var comment: String? = null
        if (commentLength > 0) {
            try {
                val bytes = ByteArray(commentLength)
                file.readFully(bytes)
                comment = SharedDecoders.decodeName(bytes, false, ZipCharsets.DEFAULT)
            } catch (e: IOException) {
                // An unreadable archive comment is ignored.
            }
        }
        if (comment != null) {
            record.comment = comment
        }
        (first as ZipArchiveModel).splitArchive = record.diskNumber > 0
        return record
    }

    override fun isTraceEnabled(): Boolean {
        return true
    }

    /**
     * Builds an event for the logger in second with the given arguments and appends it to the
     * queue in third; these are the only fields set on it here.
     */
    fun recordEvent(arguments: Array<Any?>?) {
        val event = SubstituteLoggingEvent()
        System.currentTimeMillis()
        event.logger = second as SubstituteLogger
        Thread.currentThread().name
        event.argumentArray = arguments
        (third as Queue<Any?>).add(event)
    }

    /**
     * A throwable passed as the extra value is not kept, and only the value is queued. Example:
     * debug(x, message, exception) queues [x], while debug(x, message, y) queues [x, y].
     */
    fun recordArguments(value: Any?, extra: Any?) {
        if (extra is Throwable) {
            recordEvent(arrayOf(value))
            return
        }
        recordEvent(arrayOf(value, extra))
    }

    override fun error(error: IOException?) {
        recordEvent(null)
    }

    /**
     * A trailing throwable is dropped from the arguments before queuing. Example: ("a", 1,
     * exception) queues ["a", 1], and an empty array is queued as it is.
     */
    fun recordVarargs(arguments: Array<out Any?>) {
        val length = arguments.size
        var throwable: Throwable? = null
        if (length != 0) {
            val last = arguments[arguments.size - 1]
            if (last is Throwable) {
                throwable = last
            }
        }
        if (throwable != null) {
            if (arguments.size == 0) {
                throw IllegalStateException("non-sensical empty or null argument array")
            }
            // The trailing throwable is not kept among the arguments.
            val count = arguments.size - 1
            val trimmed = arrayOfNulls<Any?>(count)
            if (count > 0) {
                System.arraycopy(arguments, 0, trimmed, 0, count)
            }
            recordEvent(trimmed)
            return
        }
        recordEvent(arguments as Array<Any?>)
    }

    /**
     * The TypedArray from obtain must be recycled once reading is done, and none of the getters
     * may be used after this.
     */
    fun recycle() {
        (second as TypedArray).recycle()
    }

    override fun warn(message: String?, vararg arguments: Any?) {
        recordVarargs(arguments)
    }

    /**
     * A null name fails here at once, so build reports a missing backend name only when this was
     * never called.
     */
    fun setBackendName(name: String?) {
        if (name == null) {
            throw NullPointerException("Null backendName")
        }
        first = name
    }

    override fun debug(value: Any?, message: String?, extra: Any?) {
        recordArguments(value, extra)
    }

    fun setCanvas(canvas: Canvas) {
        (third as CanvasDrawScope).drawContext.canvas = canvas
    }

    fun setDensity(density: Density) {
        (third as CanvasDrawScope).drawContext.density = density
    }

    fun setLayoutDirection(direction: LayoutDirection) {
        (third as CanvasDrawScope).drawContext.layoutDirection = direction
    }

    /**
     * Reverses getSize: the high 32 bits become the width's float and the low 32 bits the
     * height's. Example: 0x3F80000040000000 gives width 1.0 and height 2.0.
     */
    fun setSize(size: Long) {
        (third as CanvasDrawScope).drawContext.size = Size(Float.fromBits((size ushr 32).toInt()), Float.fromBits(size.toInt()))
    }

    override fun error(message: String?, vararg arguments: Any?) {
        recordVarargs(arguments)
    }

    /**
     * The container's minimum sizes are set to 0 while the new width and height are applied, since
     * ConstraintWidget raises a size that is below its minimum. They are restored afterwards, with
     * a negative minimum kept as 0. The root in third is then laid out at the given optimization
     * level.
     */
    fun resizeContainer(container: ConstraintWidgetContainer, optimizationLevel: Int, width: Int, height: Int) {
        val minWidth = container.minWidth
        val minHeight = container.minHeight
        container.minWidth = 0
        container.minHeight = 0
        container.setWidth(width)
        container.setHeight(height)
        if (minWidth < 0) {
            container.minWidth = 0
        } else {
            container.minWidth = minWidth
        }
        if (minHeight < 0) {
            container.minHeight = 0
        } else {
            container.minHeight = minHeight
        }
        val root = third as ConstraintWidgetContainer
        root.optimizationLevel = optimizationLevel
        root.layout()
    }

    override fun info(value: Any?, message: String?, extra: Any?) {
        recordArguments(value, extra)
    }

    /**
     * Refills the list in first with the container's children that use MATCH_CONSTRAINT in either
     * direction, in child order, and then invalidates the container's dependency graph.
     */
    fun collectMatchConstraintWidgets(container: ConstraintWidgetContainer) {
        val widgets = first as ArrayList<ConstraintWidget>
        widgets.clear()
        val size = container.children.size
        for (i in 0 until size) {
            val widget = container.children[i]
            val behaviours = widget.mListDimensionBehaviors
            if (behaviours[0] == DimensionBehaviour.MATCH_CONSTRAINT || behaviours[1] == DimensionBehaviour.MATCH_CONSTRAINT) {
                widgets.add(widget)
            }
        }
        container.invalidateGraph()
    }

    /**
     * Writes one directory entry per header into the buffer, in list order. Each entry holds the
     * fixed fields, then the name, zip64 extra, AES extra, other extra fields and comment. An
     * entry that needs zip64 also sets the model's zip64Format, which makes finalizeZip add the
     * zip64 records. A null header, or any failure while writing, is reported as
     * ZipFormatException.
     */
    @Throws(ZipFormatException::class)
    fun writeCentralDirectory(model: ZipArchiveModel, stream: ByteArrayOutputStream, rawIo: RawIo) {
        val directory = model.centralDirectory
        if (directory != null) {
            val headers = directory.headers
            if (headers != null && headers.size > 0) {
                val entries = model.centralDirectory.headers
                val size = entries.size
                var index = 0
                while (index < size) {
                    val entry = entries[index]
                    index++
                    val header = entry as CentralFileHeader?
                    val shortBuffer = third as ByteArray
                    val longBuffer = second as ByteArray
                    if (header == null) {
                        throw ZipFormatException("input parameters is null, cannot write local file header")
                    }
                    try {
                        val internalAttributes = byteArrayOf(0, 0)
                        // Sizes or offsets beyond the 32-bit limits move to the zip64 extra field.
                        val zip64: Boolean
                        // The comparisons are strict, so a value of exactly 4294967295 also moves
                        // to zip64, because that value is the marker the 32-bit field holds.
                        // Example: a 5000000000-byte entry writes the marker in both size fields
                        // and its real sizes in the extra field.
                        if (header.compressedSize < 4294967295L && header.uncompressedSize < 4294967295L
                            && header.localHeaderOffset < 4294967295L && header.diskNumberStart < 65535
                        ) {
                            zip64 = false
                        } else {
                            zip64 = true
                        }
                        rawIo.writeInt(stream, Outlined.signatureCode(header.signature).toInt())
                        rawIo.writeShort(stream, header.versionMadeBy)
                        rawIo.writeShort(stream, header.versionNeeded)
                        stream.write(header.generalPurposeFlags)
                        rawIo.writeShort(stream, Outlined.compressionCode(header.compressionMethod))
                        RawIo.putLong(header.lastModified, longBuffer)
                        stream.write(longBuffer, 0, 4)
                        RawIo.putLong(header.crc, longBuffer)
                        stream.write(longBuffer, 0, 4)
                        if (zip64) {
                            RawIo.putLong(4294967295L, longBuffer)
                            stream.write(longBuffer, 0, 4)
                            stream.write(longBuffer, 0, 4)
                            model.zip64Format = true
                        } else {
                            RawIo.putLong(header.compressedSize, longBuffer)
                            stream.write(longBuffer, 0, 4)
                            RawIo.putLong(header.uncompressedSize, longBuffer)
                            stream.write(longBuffer, 0, 4)
                        }
                        // The name and comment lengths are byte counts after encoding, not
                        // character counts.
                        var nameBytes = ByteArray(0)
                        if (ZipUtil.isNotEmpty(header.fileName)) {
                            nameBytes = header.fileName.toByteArray(ZipCharsets.DEFAULT)
                        }
                        rawIo.writeShort(stream, nameBytes.size)
                        val offsetBytes = ByteArray(4)
                        if (zip64) {
                            RawIo.putLong(4294967295L, longBuffer)
                            System.arraycopy(longBuffer, 0, offsetBytes, 0, 4)
                        } else {
                            RawIo.putLong(header.localHeaderOffset, longBuffer)
                            System.arraycopy(longBuffer, 0, offsetBytes, 0, 4)
                        }
                        // The extra length must match what is written below. A zip64 field takes
                        // 32 (4 bytes of id and size plus 8 + 8 + 8 + 4 of data), an AES field 11
                        // (4 plus 2 + 2 + 1 + 2), and every other field 4 plus its data size.
                        // Example: an AES entry with one other 5-byte field declares 11 + 9 = 20.
                        var extraLength: Int
                        if (zip64) {
                            extraLength = 32
                        } else {
                            extraLength = 0
                        }
                        if (header.aesExtraField != null) {
                            extraLength += 11
                        }
                        // Fields with id 39169 or 1 are left out of the count, because their
                        // records are written from the header's own values.
                        val extraFields = header.extraFields
                        if (extraFields != null) {
                            for (field in extraFields as List<ExtraField>) {
                                val headerId = field.headerId
                                if (headerId != 39169L && headerId != 1L) {
                                    extraLength += field.dataSize + 4
                                }
                            }
                        }
                        rawIo.writeShort(stream, extraLength)
                        val comment = header.comment
                        var commentBytes = ByteArray(0)
                        if (ZipUtil.isNotEmpty(comment)) {
                            commentBytes = comment.toByteArray(ZipCharsets.DEFAULT)
                        }
                        rawIo.writeShort(stream, commentBytes.size)
                        // In zip64 form the two-byte disk field holds 65535, and the real disk
                        // number goes into the extra field.
                        if (zip64) {
                            RawIo.putShort(65535, shortBuffer)
                            stream.write(shortBuffer, 0, 2)
                        } else {
                            rawIo.writeShort(stream, header.diskNumberStart)
                        }
                        stream.write(internalAttributes)
                        stream.write(header.externalAttributes)
                        stream.write(offsetBytes)
                        if (nameBytes.size > 0) {
                            stream.write(nameBytes)
                        }
                        // The zip64 extra field is id 1 with data size 28, followed by the
                        // uncompressed size, compressed size and local header offset as eight-byte
                        // values and the disk as four bytes.
                        if (zip64) {
                            model.zip64Format = true
                            rawIo.writeShort(stream, 1)
                            rawIo.writeShort(stream, 28)
                            rawIo.writeLong(stream, header.uncompressedSize)
                            rawIo.writeLong(stream, header.compressedSize)
                            rawIo.writeLong(stream, header.localHeaderOffset)
                            rawIo.writeInt(stream, header.diskNumberStart)
                        }
                        val aes = header.aesExtraField
                        if (aes != null) {
                            rawIo.writeShort(stream, Outlined.signatureCode(aes.signature).toInt())
                            rawIo.writeShort(stream, aes.dataSize)
                            rawIo.writeShort(stream, Outlined.aesVersionCode(aes.version))
                            stream.write(aes.vendorId.toByteArray())
                            stream.write(byteArrayOf(Outlined.aesStrengthCode(aes.strength).toByte()))
                            rawIo.writeShort(stream, Outlined.compressionCode(aes.compressionMethod))
                        }
                        writeExtraFields(header, stream)
                        if (commentBytes.size > 0) {
                            stream.write(commentBytes)
                        }
                    } catch (e: Exception) {
                        throw ZipFormatException(e)
                    }
                }
            }
        }
    }

    override fun warn(value: Any?, message: String?) {
        recordEvent(arrayOf(value))
    }

    /**
     * Writes each extra field other than AES and zip64 as id, size and data, in list order; a
     * field with size 0 writes only its four header bytes.
     */
    @Throws(IOException::class)
    fun writeExtraFields(header: CentralFileHeader, stream: ByteArrayOutputStream) {
        val rawIo = first as RawIo
        val fields = header.extraFields
        if (fields != null && fields.size != 0) {
            for (field in header.extraFields as List<ExtraField>) {
                val headerId = field.headerId
                // AES and zip64 records are written separately.
                if (headerId != 39169L && headerId != 1L) {
                    rawIo.writeShort(stream, headerId.toInt())
                    rawIo.writeShort(stream, field.dataSize)
                    if (field.dataSize > 0) {
                        val data = field.data
                        if (data != null) {
                            stream.write(data)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the Uri in third as a custom tab that shows the page title. When a session is
     * available, the view intent is bound to the session's package and carries its callback under
     * the custom tabs session extra. The built intent's package is then set again before launch.
     */
    fun zza() {
        val adLoader = first as zzbds
        val session = adLoader.zza()
        val builder = TabIntentBuilder()
        val intent = Intent("android.intent.action.VIEW")
        builder.intent = intent
        builder.colorParams = ColorParams(4)
        builder.showTitle = true
        if (session != null) {
            intent.setPackage(session.component.packageName)
            val callback = session.callback
            val bundle = Bundle()
            bundle.putBinder("android.support.customtabs.extra.SESSION", callback)
            intent.putExtras(bundle)
        }
        val tabIntent = builder.build()
        val tabLaunchIntent = tabIntent.intent as Intent
        val context = second as Context
        tabLaunchIntent.setPackage(zzhjb.zza(context))
        tabIntent.launch(context, third as Uri)
        adLoader.zzf(context as Activity)
    }

    /**
     * Kind 5 requires a device and keeps the listener beside it.
     */
    constructor(device: CastDevice, listener: Cast.Listener) {
        kind = 5
        GmsPreconditions.checkNotNull(device, "CastDevice parameter cannot be null")
        first = device
        second = listener
    }

    /**
     * Kind 19 starts its counter at a random multiple of 10000: the random value is cut to its low
     * 16 bits, 0 to 65535, and multiplied by 10000, so the start is at most 655350000. Example:
     * 1234 gives 12340000.
     */
    constructor(channel: MessageChannel) {
        kind = 19
        third = channel
        second = AtomicLong((CastRandom.shared.nextLong() and 0xffffL) * 10000L)
    }

    /**
     * Kind 28 starts with an empty indexed list and identity set, plus a StateCallback tied to
     * this holder and the given state.
     */
    constructor(state: SnapshotState) {
        kind = 28
        first = IndexedList(0)
        second = IdentitySet()
        third = StateCallback(7, this, state)
    }

    /**
     * Kind 18 holds only the evaluator; findFirst sets first and second on every call.
     */
    constructor(matcher: Evaluator) {
        kind = 18
        first = null
        second = null
        third = matcher
    }

    /**
     * Kind 25 builds its HTTP client once. It uses an auth header made from the write key and a
     * query naming the platform, the write key and the device's SDK level. It sends no custom
     * headers and calls the "/sourceConfig" endpoint on the configured base URL. The analytics
     * client and the source config state go into first and second.
     */
    constructor(analytics: AnalyticsClient, sourceConfigState: SourceConfigState) {
        kind = 25
        val settings = analytics.settings
        val authHeader = NetworkResult.encodeAuthHeader(settings.writeKey)
        val context = analytics.context
        val query = mapOf(
            "p" to "android",
            "v" to "1.7.0",
            "writeKey" to settings.writeKey,
            "bv" to Build.VERSION.SDK_INT.toString()
        )
        val baseUrl = settings.baseUrl
        val logger = context.logger
        val customHeaders = emptyMap<String, String>()
        val connectionFactory = ConnectionFactory(16)
        val queryHolder = g_2(query)
        val anonymousIdHeader = HeaderValue("", 8)
        val client = SourceHttpClient(
            baseUrl, "/sourceConfig", authHeader, queryHolder, anonymousIdHeader,
            customHeaders, connectionFactory, logger
        )
        first = analytics
        second = sourceConfigState
        third = client
    }

    /**
     * Kind 21 keeps in third the scope whose draw context the canvas, size, density and direction
     * accessors read and write.
     */
    constructor(holder: CanvasDrawScope) {
        kind = 21
        third = holder
        // The scope's own transform, which draws through the same canvas and size.
        first = holder.drawContext.transform
    }

    /**
     * Kind 10 takes over the TypedArray, which recycle must release.
     */
    constructor(context: Context, array: TypedArray) {
        kind = 10
        first = context
        second = array
    }

    /**
     * Kind 1 keeps the reused list of match-constraint widgets in first, the reused Measure in
     * second and, in third, the root container that resizeContainer lays out.
     */
    constructor(container: ConstraintWidgetContainer) {
        kind = 1
        first = ArrayList<ConstraintWidget>()
        second = BasicMeasure.Measure()
        third = container
    }

    /**
     * Kind 24 starts with a single head holder in both second and third, and formatting begins
     * after the head in second.
     */
    constructor(name: String) {
        kind = 24
        val head = ValueHolder(2)
        second = head
        third = head
        first = name
    }

    /**
     * Kind 3 needs a non-null array pool and parser list, and wraps the stream in a rewinder on
     * that pool so that decodeBitmap and getImageType can each read it from the start.
     */
    constructor(source: java.io.InputStream, parsers: ArrayList<*>, arrayPool: ArrayPool) {
        kind = 3
        Preconditions.checkNotNull(arrayPool, "Argument must not be null")
        second = arrayPool
        Preconditions.checkNotNull(parsers, "Argument must not be null")
        third = parsers
        first = InputStreamRewinder(source, arrayPool)
    }

    /**
     * Kind 4 keeps the same pool and parsers and rewinds the file descriptor between reads.
     */
    constructor(descriptor: ParcelFileDescriptor, parsers: ArrayList<*>, arrayPool: ArrayPool) {
        kind = 4
        Preconditions.checkNotNull(arrayPool, "Argument must not be null")
        first = arrayPool
        Preconditions.checkNotNull(parsers, "Argument must not be null")
        second = parsers
        third = ParcelFileDescriptorRewinder(descriptor)
    }

    /**
     * Kind 0 keeps the host in third and a HostListener bound to this holder in first.
     */
    constructor(host: HolderHost) {
        kind = 0
        third = host
        first = HostListener(this)
    }

    /**
     * Kind 11 keeps the controller in third and the session in first, and applyLocalPlayback reads
     * both.
     */
    constructor(controller: PlaybackController, session: MediaSessionCompat) {
        kind = 11
        third = controller
        first = session
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun writeZip64EndRecord(record: Zip64EndRecord, stream: ByteArrayOutputStream, rawIo: RawIo) {
            rawIo.writeInt(stream, Outlined.signatureCode(record.signature).toInt())
            rawIo.writeLong(stream, record.recordSize)
            rawIo.writeShort(stream, record.versionMadeBy)
            rawIo.writeShort(stream, record.versionNeeded)
            rawIo.writeInt(stream, record.diskNumber)
            rawIo.writeInt(stream, record.diskWithCentralDir)
            rawIo.writeLong(stream, record.entriesOnDisk)
            rawIo.writeLong(stream, record.totalEntries)
            rawIo.writeLong(stream, record.centralDirSize)
            rawIo.writeLong(stream, record.centralDirOffset)
        }

        @JvmStatic
        @Throws(ZipFormatException::class)
        fun buildZip64EndRecord(model: ZipArchiveModel, centralDirSize: Int, centralDirOffset: Long): Zip64EndRecord {
            val record = Zip64EndRecord()
            record.signature = 10
            record.recordSize = 44L
            val directory = model.centralDirectory
            if (directory != null) {
                val headers = directory.headers
                if (headers != null && headers.size > 0) {
                    val firstHeader = model.centralDirectory.headers.get(0) as CentralFileHeader
                    record.versionMadeBy = firstHeader.versionMadeBy
                    record.versionNeeded = firstHeader.versionNeeded
                }
            }
            val endRecord = model.endRecord
            record.diskNumber = endRecord.diskNumber
            record.diskWithCentralDir = endRecord.diskWithCentralDir
            val total = model.centralDirectory.headers.size.toLong()
            record.entriesOnDisk = if (model.splitArchive) {
                countEntriesOnDisk(model.centralDirectory.headers, model.endRecord.diskNumber)
            } else {
                total
            }
            record.totalEntries = total
            record.centralDirSize = centralDirSize.toLong()
            record.centralDirOffset = centralDirOffset
            return record
        }

        @JvmStatic
        @Throws(ZipFormatException::class)
        fun countEntriesOnDisk(headers: ArrayList<*>?, diskNumber: Int): Long {
            if (headers == null) {
                throw ZipFormatException("file headers are null, cannot calculate number of entries on this disk")
            }
            val size = headers.size
            var count = 0
            var index = 0
            while (index < size) {
                val header = headers[index]
                index++
                if ((header as CentralFileHeader).diskNumberStart == diskNumber) {
                    count++
                }
            }
            return count.toLong()
        }

        /**
         * The TypedArray is read with default style resource 0, and the returned holder owns it
         * until recycle.
         */
        @JvmStatic
        fun obtain(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): TaggedHolder {
            return TaggedHolder(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }

        /**
         * Throws UnsupportedClassVersionError on API level 29 or newer and returns quietly below
         * it.
         */
        @JvmStatic
        fun requireApiBelow29() {
            if (Build.VERSION.SDK_INT >= 29) {
                throw UnsupportedClassVersionError("This function can only be used for API Level < 29.")
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun updateDiskNumbers(model: ZipArchiveModel, stream: OutputStream) {
            val disk: Int
            if (stream is PositionedOutput) {
                val endRecord = model.endRecord
                endRecord.centralDirOffset = stream.filePointer()
                disk = stream.currentSplitIndex()
            } else {
                disk = 0
            }
            if (model.zip64Format) {
                if (model.zip64EndRecord == null) {
                    model.zip64EndRecord = Zip64EndRecord()
                }
                if (model.zip64Locator == null) {
                    model.zip64Locator = Zip64Locator(3)
                }
                model.zip64EndRecord.centralDirOffset = model.endRecord.centralDirOffset
                val locator = model.zip64Locator
                locator.diskWithZip64End = disk
                locator.totalDisks = disk + 1
            }
            val endRecord = model.endRecord
            endRecord.diskNumber = disk
            endRecord.diskWithCentralDir = disk
        }

        @JvmStatic
        @Throws(IOException::class)
        fun seekIn(file: RandomAccessFile, position: Long) {
            if (file is SplitRandomAccessFile) {
                file.current.seek(position)
                return
            }
            file.seek(position)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeEndRecord(
            model: ZipArchiveModel, centralDirSize: Int, centralDirOffset: Long,
            stream: ByteArrayOutputStream, rawIo: RawIo,
        ) {
            val buffer = ByteArray(8)
            rawIo.writeInt(stream, 101010256)
            rawIo.writeShort(stream, model.endRecord.diskNumber)
            rawIo.writeShort(stream, model.endRecord.diskWithCentralDir)
            val total = model.centralDirectory.headers.size.toLong()
            val onDisk: Long
            if (model.splitArchive) {
                onDisk = countEntriesOnDisk(model.centralDirectory.headers, model.endRecord.diskNumber)
            } else {
                onDisk = total
            }
            rawIo.writeShort(stream, (if (onDisk > 65535L) 65535L else onDisk).toInt())
            rawIo.writeShort(stream, (if (total > 65535L) 65535L else total).toInt())
            rawIo.writeInt(stream, centralDirSize)
            if (centralDirOffset > 4294967295L) {
                RawIo.putLong(4294967295L, buffer)
                stream.write(buffer, 0, 4)
            } else {
                RawIo.putLong(centralDirOffset, buffer)
                stream.write(buffer, 0, 4)
            }
            val comment = model.endRecord.comment
            if (ZipUtil.isNotEmpty(comment)) {
                val bytes = comment.toByteArray(ZipCharsets.DEFAULT)
                rawIo.writeShort(stream, bytes.size)
                stream.write(bytes)
                return
            }
            rawIo.writeShort(stream, 0)
        }
    }
