/*
 * Adapts one held object to many unrelated callback and helper interfaces. Each method casts
 * target to the single type it works on and drives that object, so calling a method whose expected
 * type differs from target throws ClassCastException. Secondary constructors pick the target and a
 * kind code, and kind is read only by onBitmapLoaded and toString. The largest paths read integer
 * and binary elements into an MkvReader, keeping per-block progress in the reader's blockState
 * between steps, and fill a post footer binding. Other methods validate queue items, apply canvas
 * transforms, report cast request results, and route menu, paywall and logging callbacks.
 */
package app.category

import ads.AdViewHolder
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Region
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.util.Base64
import android.util.JsonWriter
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.C
import androidx.media3.common.ColorInfo
import androidx.media3.common.ParserException
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.TrackOutput
import androidx.work.impl.WorkDatabase
import anim.TickableAsset
import castclient.CastApiClient
import castclient.CastDeviceService
import castclient.CastServiceClient
import castclient.RequestListener
import castclient.RequestPayload
import castclient.TaskResultCallback
import castimage.BitmapCallback
import castimage.ImageFetcher
import castmedia.MediaRequestResult
import castmedia.MediaResult
import castmedia.RemoteClient
import castmedia.RequestProgressListener
import castqueue.QueueItem
import castsession.CastAnalyticsSetup
import castsession.CastTasks
import castsession.LaunchCall
import com.alsavio.custom.cast.ExpandedControlsActivity
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.ads.zzche
import com.google.android.gms.internal.cast.zzc
import com.google.android.gms.internal.cast.zzg
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.server.json.golang.Post
import databinding.PostFooterBinding
import deferred.QueuedRunnable
import draw.DrawContext
import format.CountFormatter
import graphics.ArgumentErrors
import graphics.ColorSource
import inject.ContextModule
import inject.InstanceSource
import logging.Digests
import logging.JsonParamsWriter
import menu.CascadingPopup
import menu.MenuEntry
import menu.MenuPresenterCallback
import menu.MenuTree
import menu.MenuTreeCallback
import menu.ShownMenu
import menu.SubMenuTree
import mkv.MkvReader
import mkv.MkvTrack
import org.json.JSONException
import org.json.JSONObject
import paint.ColorState
import paywall.PaywallListener
import paywall.SubscribeListener
import listeners.PostActionListener
import postclick.AudioClickHandler
import postclick.PostClickHandler
import app.telemetry.SourceConfig
import state.StateUpdater
import status.StatusListener
import support.ContextCallbacks
import support.ContextOptions
import tasks.SuccessListener
import tasks.TaskCompletion
import text.FontCallback
import text.FontTarget
import view.MenuContributor
import widget.ActionMenuController
import widget.Bundles
import widget.ItemHoverListener
import widget.PageScrollListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * target is the only shared state and is never reassigned, so one instance serves the methods for
 * that target's type. The secondary constructor on this line stores the name array as target with
 * kind 29, and accept later writes that same array into the outgoing parcel.
 */
class ArticleGroupAdapter(@JvmField val target: Any?, @JvmField val kind: Int) : PaywallListener, ItemHoverListener, zzche,
    MenuPresenterCallback, PageScrollListener, MenuTreeCallback, SuccessListener, OnCompleteListener<Any?>,
    ColorSource, JsonParamsWriter, RequestListener, BitmapCallback, SubscribeListener, InstanceSource,
    FontCallback, StatusListener, StateUpdater<SourceConfig>, com.google.android.gms.common.api.internal.RemoteCall<Any, Any> { constructor(
    apiClient: CastApiClient, names: Array<String>) : this(names, 29)

    /**
     * Scroll position and scroll state are ignored. Along with the status callback, these three
     * overrides do nothing.
     */
    override fun onPageScrolled(position: Int, offset: Float) {
    }

    override fun onStatusChanged(code: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * refresh(false) runs only when applyTypeface returns true. When it returns false, the
     * typeface callback ends without touching the target again.
     */
    override fun onFontRetrieved(typeface: Typeface) {
        val fontTarget = target as FontTarget
        if (fontTarget.applyTypeface(typeface)) {
            fontTarget.refresh(false)
        }
    }

    /**
     * Builds a new DrawContext on every call from the ContextModule's context and fixed option and
     * callback objects, so callers never share an instance through this method.
     */
    override fun get(): Any {
        val module = target as ContextModule
        return DrawContext(
            module.context as Context,
            ContextOptions(1),
            ContextCallbacks(1),
            26)

    }

    override fun color(): Long {
        return (target as ColorState).color
    }

    /**
     * Logs the launch task's outcome against the held session under the fixed name
     * "launchApplication". No other action is taken on completion.
     */
    override fun onComplete(task: Task<Any?>) {
        CastTasks.logResult((target as LaunchCall).session, "launchApplication", task)
    }

    /**
     * The item is built before the null check in also runs, and a null media then fails with
     * IllegalArgumentException. Its defaults pass build(): a NaN start time is allowed, an
     * infinite playback duration is not NaN, and a preload time of 0.0 is not negative.
     */
    constructor(info: MediaInfo?) : this(QueueItem(info, 0, true, Double.NaN, Double.POSITIVE_INFINITY, 0.0, null, null).also {
        if (info == null) {
            throw IllegalArgumentException("media cannot be null.")
        }
    }, 3)
    /**
     * The paywall page load, error and close events carry event data that these overrides ignore.
     */
    override fun onPageError(eventData: String) {}

    override fun onPageLoaded(eventData: String) {}


    /**
     * Sends fixed labels plus the fragment's current screen name to the tracking repository. This
     * callback does not navigate anywhere.
     */
    override fun onSubscribeClick() {
        val fragment = (target as CategoryFragment)
        fragment.trackingRepository.n("SubscribeButton", "CategoryBottomSticky", "Subscribe",
            screenName = fragment.screenName())
    }

    override fun onPageClosed(eventData: String) {}

    /**
     * Any JSONException thrown by QueueItem(json) propagates out of this constructor unchanged.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(QueueItem(json), 3)

    /**
     * Despite the name, this scales rather than rotates. The pivot packs x as float bits in the
     * high 32 bits and y in the low 32 bits. Translating to the pivot, scaling, then translating
     * back keeps the pivot fixed. With pivot (10, 20) and scale 2, point (10, 20) stays put while
     * (11, 20) moves to (12, 20).
     */
    fun applyRotation(pivot: Long, scaleX: Float, scaleY: Float) {
        val canvas = (target as DrawContext).currentCanvas()
        val pivotX = Float.fromBits((pivot shr 32).toInt())
        val pivotY = Float.fromBits(pivot.toInt())
        canvas.translate(pivotX, pivotY)
        canvas.scale(scaleX, scaleY)
        canvas.translate(-pivotX, -pivotY)
    }
    /**
     * Each of these constructors stores its argument as target with its own kind code. The
     * binding-based one feeds bindPost.
     */
    constructor(binding: PostFooterBinding) : this(binding, 19)

    constructor() : this(Region(), 7)

    constructor(workDatabase: WorkDatabase) : this(workDatabase, 28)

    /**
     * The stored config is what update later returns, whatever state it is given.
     */
    constructor(updatedSourceConfig: SourceConfig) : this(updatedSourceConfig, 27)

    /**
     * Fills one post footer from a Post. It sets the counts, the audio button and the reading
     * time, then attaches share and comment click handlers only when a listener is present.
     */
    fun bindPost(post: Post, listener: PostActionListener?, sectionType: String ) {
        val postCountBookmarks = post.postCountBookmarks
        val binding = target as PostFooterBinding
        // When postCountBookmarks is null, the share and comment views are left untouched and keep
        // whatever text and visibility the binding already had.
        if (postCountBookmarks != null) {
            val view = binding.shareCount as TextView
            val view2 = binding.commentCount as TextView
            view.text = CountFormatter.format(postCountBookmarks.shares)
            view.visibility = View.VISIBLE
            // The solid share icon marks posts the user has shared, which the code reads as
            // userShares above zero. Otherwise the outline icon is used. The comment icon is
            // always the same.
            view.setCompoundDrawablesWithIntrinsicBounds(
                if ( postCountBookmarks.userShares > 0 )
                    R.drawable.ic_share_outline_solid else R.drawable.ic_share_outline,0, 0, 0)
            view2.text = CountFormatter.format(postCountBookmarks.comments)
            view2.visibility = View.VISIBLE
            view2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_bubble_left, 0, 0, 0)
        }
        val audio = post.audio
        val url = audio?.url
        // A null or empty audio url makes the button INVISIBLE, which keeps its layout space,
        // whereas a zero reading time below uses GONE.
        if (url != null && url.isNotEmpty()) {
            (binding.audioButton as ImageView).visibility = View.VISIBLE
            (binding.audioButton as ImageView).setOnClickListener(AudioClickHandler(listener, post, sectionType, 0 ))
        } else {
            (binding.audioButton as ImageView).visibility = View.INVISIBLE
        }
        // Reading time 0 hides the label. Any other value fills the min_read string resource with
        // the number, so 5 becomes that resource formatted with 5.
        if ( post.readingTime == 0) {
            (binding.readingTime as TextView).visibility = View.GONE
        } else {
            (binding.readingTime as TextView).visibility = View.VISIBLE
            (binding.readingTime as TextView).text = (binding.root as ConstraintLayout).context.getString(R.string.min_read, post.readingTime)
        }
        // The audio click handler was already attached above, even with a null listener. Only the
        // share and comment handlers depend on this check, and they use action codes 0 and 1.
        if (listener == null) {
            return
        }
        (binding.shareCount as TextView).setOnClickListener(PostClickHandler(listener, post, 0 ))
        (binding.commentCount as TextView).setOnClickListener(PostClickHandler(listener, post, 1 ))
    }

    fun translate(left: Float, top: Float) {
        (target as DrawContext).currentCanvas().translate(left, top)
    }

    /**
     * Shrinks the current size by the insets and moves the origin to the top-left inset. For a
     * 100x50 size with left 10, top 5, right 20 and bottom 15, the new size is 70x30 and the
     * canvas moves by (10, 5).
     */
    fun inset(left: Float, top: Float, right: Float, bottom: Float) {
        val context = target as DrawContext
        val canvas = context.currentCanvas()
        // The size is unpacked the same way it is packed below: width comes from the high 32 bits
        // and height from the low 32 bits.
        val width = Float.fromBits((context.currentSize() shr 32).toInt()) - (right + left)
        val height = Float.fromBits(context.currentSize().toInt()) - (bottom + top)
        // Width in the high 32 bits, height in the low 32 bits.
        val size = (height.toRawBits().toLong() and 0xffffffffL) or (width.toRawBits().toLong() shl 32)
        // A negative width or height throws before either updateSize or translate runs, so a
        // failed inset leaves the context unchanged.
        if (!(Float.fromBits((size shr 32).toInt()) >= 0.0f && Float.fromBits(size.toInt()) >= 0.0f)) {
            ArgumentErrors.throwIllegalArgument("Width and height must be greater than or equal to zero")
        }
        context.updateSize(size)
        canvas.translate(left, top)
    }

    /**
     * Handles one integer element by id. Version and encoding ids throw ParserException unless
     * their value is the single supported one. Per-track ids first call requireTrack, then store
     * the value on currentTrack. Other known ids write reader fields directly, and unknown ids are
     * ignored.
     */
    @Throws(ParserException::class)
    fun onIntegerElement(id: Int, value: Long) {
        val reader: MkvReader = (target as MkvReader)
        when (id) {
            20529 -> {
                // Only order 0 is accepted. Any other value aborts parsing of the file.
                if (value != 0L) {
                    throw ParserException.createForMalformedContainer("ContentEncodingOrder $value not supported", null)
                }
            }
            20530 -> {
                if (value != 1L) {
                    throw ParserException.createForMalformedContainer("ContentEncodingScope $value not supported", null)
                }
            }
            131 -> {
                reader.requireTrack(id)
                reader.currentTrack.type = value.toInt()
                return
            }
            136 -> {
                reader.requireTrack(id)
                reader.currentTrack.isDefault = (value == 1L)
                return
            }
            155 -> {
                reader.blockDurationUs = reader.toTimeUs(value)
                return
            }
            159 -> {
                reader.requireTrack(id)
                reader.currentTrack.channelCount = value.toInt()
                return
            }
            176 -> {
                reader.requireTrack(id)
                reader.currentTrack.width = value.toInt()
                return
            }
            179 -> {
                reader.requireCues(id)
                reader.cueTimesUs.add(reader.toTimeUs(value))
                return
            }
            186 -> {
                reader.requireTrack(id)
                reader.currentTrack.height = value.toInt()
                return
            }
            215 -> {
                reader.requireTrack(id)
                reader.currentTrack.number = value.toInt()
                return
            }
            231 -> {
                reader.clusterTimecodeUs = reader.toTimeUs(value)
                return
            }
            238 -> {
                reader.blockAdditionalId = value.toInt()
                return
            }
            241 -> {
                // Only the first position value is kept while cuePositionSeen is true. Later
                // duplicates are dropped until that flag is cleared elsewhere.
                if (reader.cuePositionSeen) {
                    return
                }
                reader.requireCues(id)
                reader.cueClusterPositions.add(value)
                reader.cuePositionSeen = true
                return
            }
            251 -> {
                reader.hasReferenceBlock = true
                return
            }
            16871 -> {
                reader.requireTrack(id)
                reader.currentTrack.addIdType = value.toInt()
                return
            }
            16980 -> {
                if (value != 3L) {
                    throw ParserException.createForMalformedContainer("ContentCompAlgo $value not supported", null)
                }
            }
            17029 -> {
                // Accepts read versions 1 and 2 only. Values 0 and 3 or above throw.
                if (value < 1 || value > 2) {
                    throw ParserException.createForMalformedContainer("DocTypeReadVersion $value not supported", null)
                }
            }
            17143 -> {
                if (value != 1L) {
                    throw ParserException.createForMalformedContainer("EBMLReadVersion $value not supported", null)
                }
            }
            18401 -> {
                if (value != 5L) {
                    throw ParserException.createForMalformedContainer("ContentEncAlgo $value not supported", null)
                }
            }
            18408 -> {
                if (value != 1L) {
                    throw ParserException.createForMalformedContainer("AESSettingsCipherMode $value not supported", null)
                }
            }
            21420 -> {
                // The stored value is relative to the segment content, so it is rebased. A value
                // of 100 with segment content at 4000 gives 4100.
                reader.seekEntryPosition = value + reader.segmentContentPosition
                return
            }
            21432 -> {
                val mode = value.toInt()
                reader.requireTrack(id)
                // Maps the stored mode values 0→0, 1→2, 3→1 and 15→3. Any other value leaves
                // stereoMode as it was, without an error.
                when (mode) {
                    0 -> {
                        reader.currentTrack.stereoMode = 0
                        return
                    }
                    1 -> {
                        reader.currentTrack.stereoMode = 2
                        return
                    }
                    3 -> {
                        reader.currentTrack.stereoMode = 1
                        return
                    }
                    15 -> {
                        reader.currentTrack.stereoMode = 3
                        return
                    }
                    else -> return
                }
            }
            21680 -> {
                reader.requireTrack(id)
                reader.currentTrack.displayWidth = value.toInt()
                return
            }
            21682 -> {
                reader.requireTrack(id)
                reader.currentTrack.displayUnit = value.toInt()
                return
            }
            21690 -> {
                reader.requireTrack(id)
                reader.currentTrack.displayHeight = value.toInt()
                return
            }
            21930 -> {
                reader.requireTrack(id)
                reader.currentTrack.isForced = (value == 1L)
                return
            }
            21938 -> {
                reader.requireTrack(id)
                val track = reader.currentTrack
                track.hasColorInfo = true
                // Seeing a bits-per-channel value also marks the track as carrying color info.
                track.bitsPerChannel = value.toInt()
                return
            }
            21998 -> {
                reader.requireTrack(id)
                reader.currentTrack.maxBlockAdditionId = value.toInt()
                return
            }
            22186 -> {
                reader.requireTrack(id)
                reader.currentTrack.codecDelayNs = value
                return
            }
            22203 -> {
                reader.requireTrack(id)
                reader.currentTrack.seekPreRollNs = value
                return
            }
            25188 -> {
                reader.requireTrack(id)
                reader.currentTrack.audioBitDepth = value.toInt()
                return
            }
            30114 -> {
                reader.discardPadding = value
                return
            }
            30321 -> {
                reader.requireTrack(id)
                // Only projection types 0 to 3 are copied. Other values leave the previous
                // projectionType in place.
                when (value.toInt()) {
                    0 -> {
                        reader.currentTrack.projectionType = 0
                        return
                    }
                    1 -> {
                        reader.currentTrack.projectionType = 1
                        return
                    }
                    2 -> {
                        reader.currentTrack.projectionType = 2
                        return
                    }
                    3 -> {
                        reader.currentTrack.projectionType = 3
                        return
                    }
                    else -> return
                }
            }
            2352003 -> {
                reader.requireTrack(id)
                reader.currentTrack.defaultSampleDurationNs = value.toInt()
                return
            }
            2807729 -> {
                reader.timecodeScale = value
                return
            }
            else -> {
                // The color range, transfer, space and luminance ids fall past the outer when and
                // are matched here. Any id not listed in either when returns without effect.
                when (id) {
                    21945 -> {
                        reader.requireTrack(id)
                        // The stored value is swapped: 1 becomes 2 and 2 becomes 1. Other values
                        // leave colorRange unchanged.
                        when (value.toInt()) {
                            1 -> {
                                reader.currentTrack.colorRange = 2
                                return
                            }
                            2 -> {
                                reader.currentTrack.colorRange = 1
                                return
                            }
                            else -> return
                        }
                    }
                    21946 -> {
                        reader.requireTrack(id)
                        // A result of -1 from ColorInfo.g leaves colorTransfer unchanged. The same
                        // rule applies to ColorInfo.f and colorSpace below.
                        val transfer = ColorInfo.g(value.toInt())
                        if (transfer != -1) {
                            reader.currentTrack.colorTransfer = transfer
                            return
                        }
                        return
                    }
                    21947 -> {
                        reader.requireTrack(id)
                        reader.currentTrack.hasColorInfo = true
                        val space = ColorInfo.f(value.toInt())
                        if (space != -1) {
                            reader.currentTrack.colorSpace = space
                            return
                        }
                        return
                    }
                    21948 -> {
                        reader.requireTrack(id)
                        reader.currentTrack.maxContentLuminance = value.toInt()
                        return
                    }
                    21949 -> {
                        reader.requireTrack(id)
                        reader.currentTrack.maxFrameAverageLuminance = value.toInt()
                        return
                    }
                    else -> return
                }
            }
        }
    }

    /**
     * Handles one binary element of contentSize bytes. Ids 161 and 163 run the block state
     * machine. Ids 165, 16877, 16981, 18402, 21419, 25506 and 30322 each store or pass on their
     * payload. Every other id throws ParserException.
     */
    @Throws(ParserException::class)
    fun onIntegerIndex(id: Int, contentSize: Int, input: ExtractorInput) {
        val reader: MkvReader = (target as MkvReader)
        val varintReader = reader.varintReader
        val tracks = reader.tracks
        val seekIdBuffer = reader.seekIdBuffer
        val scratch = reader.scratch
        // Each nested test falls through to the next when the id does not match. Only an id
        // matching none of them reaches the throw in the innermost branch.
        if (id != 161 && id != 163) {
            if (id != 165) {
                if (id != 16877) {
                    if (id != 16981) {
                        if (id != 18402) {
                            if (id != 21419) {
                                if (id != 25506) {
                                    if (id != 30322) {
                                        throw ParserException.createForMalformedContainer("Unexpected id: $id", null)
                                    }
                                    reader.requireTrack(id)
                                    // The array is allocated at the exact payload size and
                                    // attached to the track before readFully fills it, so the
                                    // track refers to that same array.
                                    val projectionData = ByteArray(contentSize)
                                    reader.currentTrack.projectionData = projectionData
                                    input.readFully(projectionData, 0, contentSize)
                                    return
                                }
                                reader.requireTrack(id)
                                val codecPrivate = ByteArray(contentSize)
                                reader.currentTrack.codecPrivate = codecPrivate
                                input.readFully(codecPrivate, 0, contentSize)
                                return
                            }
                            // The buffer is zeroed and the bytes are read into its tail,
                            // right-aligned in the 4-byte array. A 2-byte id therefore fills
                            // positions 2–3 with zeros before it, and the 4 bytes are then read
                            // back into seekEntryId.
                            java.util.Arrays.fill(seekIdBuffer.a, 0.toByte())
                            input.readFully(seekIdBuffer.a, 4 - contentSize, contentSize)
                            seekIdBuffer.G(0)
                            reader.seekEntryId = seekIdBuffer.w().toInt()
                            return
                        }
                        val bArr = ByteArray(contentSize)
                        input.readFully(bArr, 0, contentSize)
                        reader.requireTrack(id)
                        // The whole payload becomes the track's crypto data, with fixed values for
                        // the other CryptoData arguments.
                        reader.currentTrack.cryptoData = TrackOutput.CryptoData(1, bArr, 0, 0)
                        return
                    }
                    reader.requireTrack(id)
                    val strippedBytes = ByteArray(contentSize)
                    reader.currentTrack.sampleStrippedBytes = strippedBytes
                    input.readFully(strippedBytes, 0, contentSize)
                    return
                }
                reader.requireTrack(id)
                val x = reader.currentTrack
                val addIdType = x.addIdType
                // The payload is kept as dolbyVisionConfig only when addIdType equals one of these
                // two constants, which an integer element set earlier. Otherwise the byte count
                // goes to input.i and nothing is stored.
                if (addIdType == 1685485123 || addIdType == 1685480259) {
                    val config = ByteArray(contentSize)
                    x.dolbyVisionConfig = config
                    input.readFully(config, 0, contentSize)
                    return
                } else {
                    input.i(contentSize)
                    return
                }
            }
            // Block addition data is looked at only once a block header has been parsed, meaning
            // blockState is 2. In any other state the method returns without reading.
            if (reader.blockState == 2) {
                val track = tracks.get(reader.blockTrackNumber) as MkvTrack?
                val additionalId = reader.blockAdditionalId
                val additionalData = reader.additionalData
                // Data is copied into additionalData only for additional id 4 on a track whose
                // codecId is "V_VP9". All other cases hand the size to input.i.
                if (additionalId == 4 && "V_VP9" == track!!.codecId) {
                    additionalData.D(contentSize)
                    input.readFully(additionalData.a, 0, contentSize)
                    return
                }
                input.i(contentSize)
                return
            }
            return
        }
        // Block header: track number, relative timecode, flags and lacing.
        if (reader.blockState == 0) {
            // State 0 means no header has been read yet. The track number is read as a varint of
            // at most 8 bytes, its byte length is kept so later size sums can subtract it, and the
            // block duration is reset.
            reader.blockTrackNumber = varintReader.readVarint(input, false, true, 8).toInt()
            reader.blockTrackNumberLength = varintReader.lastLength
            reader.blockDurationUs = C.TIME_UNSET
            reader.blockState = 1
            scratch.D(0)
        }
        // For a track number with no registered track, the rest of the element, contentSize minus
        // the track number length, goes to input.i, and the state returns to 0 for the next block.
        val track = tracks.get(reader.blockTrackNumber) as MkvTrack?
        if (track == null) {
            input.i(contentSize - reader.blockTrackNumberLength)
            reader.blockState = 0
            return
        }
        track.output!!
        // State 1 reads the 3-byte header: bytes 0–1 hold the relative timecode and byte 2 holds
        // the flags. The lacing kind comes from bits 1–2 of the flags, so a flags byte of 0x06
        // gives 3 and 0x02 gives 1.
        if (reader.blockState == 1) {
            reader.readScratch(input, 3)
            val lacing = (scratch.a[2].toInt() and 6) shr 1
            if (lacing == 0) {
                reader.blockSampleCount = 1
                var sizes = reader.blockSampleSizes
                if (sizes == null) {
                    sizes = IntArray(1)
                } else if (sizes.size < 1) {
                    // The sizes array is reused when it is large enough, and otherwise replaced by
                    // one of at least double its length. Old contents are not copied, because
                    // every used slot is rewritten below.
                    sizes = IntArray(maxOf(sizes.size * 2, 1))
                }
                reader.blockSampleSizes = sizes
                // With no lacing there is one sample filling the rest of the element. For
                // contentSize 100 and a 1-byte track number, that is 100 − 1 − 3 = 96 bytes.
                sizes[0] = (contentSize - reader.blockTrackNumberLength) - 3
            } else {
                reader.readScratch(input, 4)
                // Byte 3 holds the sample count minus one, so 0 means one sample and 255 means 256
                // samples.
                val count = (scratch.a[3].toInt() and 255) + 1
                reader.blockSampleCount = count
                var sizes = reader.blockSampleSizes
                if (sizes == null) {
                    sizes = IntArray(count)
                } else if (sizes.size < count) {
                    sizes = IntArray(maxOf(sizes.size * 2, count))
                }
                reader.blockSampleSizes = sizes
                if (lacing == 2) {
                    // Fixed-size lacing.
                    val sampleSize = ((contentSize - reader.blockTrackNumberLength) - 4) / reader.blockSampleCount
                    java.util.Arrays.fill(sizes, 0, reader.blockSampleCount, sampleSize)
                } else if (lacing == 1) {
                    // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte.
                    var index = 0
                    var total = 0
                    var offset = 4
                    val last = reader.blockSampleCount - 1
                    // Only the first count − 1 sizes are coded. The last sample takes whatever
                    // remains. offset counts header bytes read so far, starting after the 4 fixed
                    // bytes.
                    while (index < last) {
                        sizes[index] = 0
                        while (true) {
                            val next = offset + 1
                            reader.readScratch(input, next)
                            val laceByte = scratch.a[offset].toInt() and 255
                            sizes[index] += laceByte
                            offset = next
                            if (laceByte != 255) {
                                // Lace bytes 255, 255, 10 give a size of 520, and offset advances
                                // by 3. total accumulates the coded sizes so the last size can be
                                // derived.
                                total += sizes[index]
                                index++
                                break
                            }
                        }
                    }
                    // The last sample gets the bytes left after the track number, the lace header
                    // and all earlier samples. With contentSize 600, a 1-byte number, offset 7 and
                    // total 520, that is 72.
                    sizes[last] = ((contentSize - reader.blockTrackNumberLength) - offset) - total
                } else {
                    if (lacing != 3) {
                        throw ParserException.createForMalformedContainer("Unexpected lacing value: $lacing", null)
                    }
                    // EBML lacing: first size as a varint, the rest as signed differences.
                    var index = 0
                    var total = 0
                    var offset = 4
                    val last = reader.blockSampleCount - 1
                    while (index < last) {
                        sizes[index] = 0
                        var next = offset + 1
                        reader.readScratch(input, next)
                        // A zero first byte has no length marker bit, so the varint length cannot
                        // be found.
                        if (scratch.a[offset].toInt() == 0) {
                            throw ParserException.createForMalformedContainer("No valid varint length mask found", null)
                        }
                        var bit = 0
                        var end = next
                        var laceSize = 0L
                        // The position of the first set bit, counted from the top, gives the
                        // number of extra bytes, and that marker bit is masked off the value. Byte
                        // 0xC8 has bit 0 set, so it is a 1-byte value of 0x48, which is 72.
                        while (bit < 8) {
                            val mask = 1 shl (7 - bit)
                            if ((scratch.a[offset].toInt() and mask) == 0) {
                                bit++
                                continue
                            }
                            end = next + bit
                            reader.readScratch(input, end)
                            laceSize = (scratch.a[offset].toInt() and 255 and mask.inv()).toLong()
                            while (next < end) {
                                laceSize = (laceSize shl 8) or (scratch.a[next].toInt() and 255).toLong()
                                next++
                            }
                            if (index > 0) {
                                // After the first sample, each value is a signed difference stored
                                // with a bias of 2^(7·bit+6) − 1. A 1-byte 0xBF decodes to 63 − 63
                                // = 0, so that sample is the same size as the previous one.
                                laceSize -= (1L shl ((bit * 7) + 6)) - 1
                            }
                            break
                        }
                        // Values outside the Int range are rejected before toInt, so a truncated
                        // size can never be stored.
                        if (laceSize < -2147483648L || laceSize > 2147483647L) {
                            throw ParserException.createForMalformedContainer("EBML lacing sample size out of range.", null)
                        }
                        var sampleSize = laceSize.toInt()
                        if (index != 0) {
                            sampleSize += sizes[index - 1]
                        }
                        sizes[index] = sampleSize
                        total += sampleSize
                        index++
                        offset = end
                    }
                    // As with Xiph lacing, the last sample takes the remainder after the track
                    // number, the lace header bytes and the decoded sizes.
                    sizes[last] = ((contentSize - reader.blockTrackNumberLength) - offset) - total
                }
            }
            val data = scratch.a
            // The high byte keeps its sign, so the timecode is a signed 16-bit value. Bytes 0xFF
            // and 0xFE give −2, which places the block just before the cluster time.
            val timecode = (data[0].toInt() shl 8) or (data[1].toInt() and 255)
            val clusterTimecodeUs = reader.clusterTimecodeUs
            reader.blockTimeUs = reader.toTimeUs(timecode.toLong()) + clusterTimecodeUs
            var flags = 0
            // Flag 1 is set for every block of a track whose type is 2. For id 163 it is also set
            // when the top bit of flags byte 2 is on.
            if ((track.type == 2) || (id == 163 && ((scratch.a[2].toInt() and 128) == 128))) {
                flags = 1
            }
            reader.blockFlags = flags
            // State 2 marks the header as parsed. The sample loops below and the id 165 branch
            // rely on this state.
            reader.blockState = 2
            reader.blockSampleIndex = 0
        }
        // For id 163, each sample is written and committed right away. Its time is the block time
        // plus index × defaultSampleDurationNs / 1000. With a 20,000,000 ns duration, sample 2
        // lands 40,000 µs after the block time.
        if (id == 163) {
            while (true) {
                val sampleIndex = reader.blockSampleIndex
                if (sampleIndex >= reader.blockSampleCount) {
                    break
                }
                val written = reader.writeSample(input, track, reader.blockSampleSizes!![sampleIndex], false)
                val blockTimeUs = reader.blockTimeUs
                reader.commitSample(track, ((reader.blockSampleIndex * track.defaultSampleDurationNs) / 1000) + blockTimeUs,
                    reader.blockFlags, written, 0)
                reader.blockSampleIndex++
            }
            // Returning to state 0 lets the next block element start a fresh header.
            reader.blockState = 0
            return
        }
        // For id 161, each written sample's returned count replaces its size in the sizes array.
        // Nothing is committed here, and blockState stays 2.
        while (true) {
            val sampleIndex = reader.blockSampleIndex
            if (sampleIndex >= reader.blockSampleCount) {
                return
            }
            val sizes = reader.blockSampleSizes!!
            sizes[sampleIndex] = reader.writeSample(input, track, sizes[sampleIndex], true)
            reader.blockSampleIndex++
        }
    }

    /**
     * Checks the held item and returns that same instance. A NaN startTime is allowed but a
     * negative one is not, playbackDuration may be infinite but not NaN, and preloadTime must be a
     * non-negative number.
     */
    fun build(): QueueItem {
        val item = target as QueueItem
        if (item.media == null) {
            throw IllegalArgumentException("media cannot be null.")
        }
        if (!item.startTime.isNaN() && item.startTime < 0.0) {
            throw IllegalArgumentException("startTime cannot be negative or NaN.")
        }
        if (item.playbackDuration.isNaN()) {
            throw IllegalArgumentException("playbackDuration cannot be NaN.")
        }
        if (item.preloadTime.isNaN() || item.preloadTime < 0.0) {
            throw IllegalArgumentException("preloadTime cannot be negative or Nan.")
        }
        return item
    }

    override fun onSuccess(result: Any?) {
        val setup = target as CastAnalyticsSetup
        // The result is cast to a nullable Bundle. Nothing happens unless the static flag zzg.zza
        // is true. When it is, the setup's context, options and managers go to zzg.zza together
        // with the bundle.
        val bundle = result as Bundle?
        if ( zzg.zza) {
            zzg.zza(setup.context, setup.options, setup.sessionManager, setup.mediaManager, setup.routeManager).zzc(bundle)
        }
    }
    fun onTick() {
        val tickableAsset = target as TickableAsset
    }

    /**
     * Builds a parcel from the service, then hands the parcel and a result callback wrapping the
     * task completion to zzc.zze. The string array is appended after that, and the parcel goes to
     * service.zzd with code 5. Parcel contents are read back in the order written, so this order
     * must stay.
     */
    override fun accept(anyClient: Any, taskSource: Any) {
        val client = anyClient as CastServiceClient
        val completion = taskSource as TaskCompletion
        val callback = TaskResultCallback(0, completion)
        val service = (client.service as CastDeviceService)
        val strArr = target as Array<String>
        val parcel = service.zza()
        zzc.zze(parcel, callback)
        parcel.writeStringArray(strArr)
        service.zzd(5, parcel)
    }
    /**
     * Logged-out users get openLogin with the event data under "event_data". Logged-in users get
     * openProfile. If the host activity is not a HomeActivity, nothing happens. requireActivity
     * throws when the fragment is not attached.
     */
    override fun onLoginClick(eventData: String) {
        val fragment = target as CategoryFragment
        val activity = fragment.requireActivity()
        val isLoggedIn = fragment.accountRepository().currentAccount().loggedIn
        if (!isLoggedIn) {
            val bundle = Bundles.of("event_data", eventData)
            (activity as? HomeActivity)?.openLogin(bundle)
        } else {
            (activity as? HomeActivity)?.openProfile()
        }
    }

    override fun onOfferSelected(offerParameters: RawOfferParameters) {
        val fragment = target as CategoryFragment
        // The context check runs first so that requireActivity is reached only while the fragment
        // is attached. The offer opens with fixed extra arguments.
        if (fragment.context != null) {
            val activity = fragment.requireActivity()
            (activity as? HomeActivity)?.openOffer(offerParameters, 0, "")
        }
    }

    override fun onRegisterClick(eventData: String) {
        val fragment = target as CategoryFragment
        // The nullable activity property is used here, so a detached fragment or a
        // non-HomeActivity host makes this click a no-op.
        val activity = fragment.activity
        if (activity is HomeActivity) {
            val isLoggedIn = fragment.accountRepository().currentAccount().loggedIn
            if (!isLoggedIn) {
                activity.openRegistration()
            } else {
                activity.openProfile()
            }
        }
    }

    /**
     * Writes a "params" object. Bodies under 10000 bytes go inline as Base64. Larger ones are
     * logged only as an MD5 digest of the Base64 text, which is omitted when hashing returns null.
     * "bodylength" always gives the raw byte count, so a 12000-byte body yields bodydigest plus
     * bodylength 12000.
     */
    override fun writeParams(writer: JsonWriter) {
        writer.name("params").beginObject()
        val body = target as ByteArray
        val length = body.size
        val encoded = Base64.encodeToString(body, 0)
        if (length < 10000) {
            writer.name("body").value(encoded)
        } else {
            val digest = Digests.hash(encoded, "MD5")
            if (digest != null) {
                writer.name("bodydigest").value(digest)
            }
        }
        writer.name("bodylength").value(length.toLong())
        writer.endObject()
    }

    /**
     * Sets the pending media result from the reported status code. If the result was already set,
     * the IllegalStateException is logged, and the progress listeners are still told the request
     * finished.
     */
    override fun onRequestCompleted(requestName: String, requestId: Long, statusCode: Int, payloadObject: Any?, sentAt: Long, finishedAt: Long) {
        val result = (target as MediaRequestResult)
        try {
            val status = Status(statusCode, null, null, null)
            val payload = if (payloadObject is RequestPayload) payloadObject else null
            result.setResult(MediaResult(status, 2))
        } catch (e: IllegalStateException) {
            val logger = RemoteClient.logger
            Log.e(logger.tag, logger.format("Result already set when calling onRequestCompleted"), e)
        }
        // Iterating the copy-on-write list means listeners added or removed during the callbacks
        // do not disturb this loop.
        for (listener in result.client.progressListeners as CopyOnWriteArrayList<RequestProgressListener>) {
            listener.onRequestFinished(requestName, requestId, statusCode, sentAt, finishedAt)
        }
    }

    override fun onRequestReplaced(requestId: Long, sentAt: Long, finishedAt: Long, requestName: String) {
        val result = (target as MediaRequestResult)
        try {
            // A replaced request always completes with status 2103, and the same code is passed to
            // every progress listener.
            val status = Status(2103, null, null, null)
            result.setResult(MediaResult(status, 1))
        } catch (e: IllegalStateException) {
            val logger = RemoteClient.logger
            Log.e(logger.tag, logger.format("Result already set when calling onRequestReplaced"), e)
        }
        for (listener in result.client.progressListeners as CopyOnWriteArrayList<RequestProgressListener>) {
            listener.onRequestFinished(requestName, requestId, 2103, sentAt, finishedAt)
        }
    }

    override fun onCloseMenu(menu: MenuTree, allMenusAreClosing: Boolean) {
        // Closing a submenu closes the whole tree from its parent's root menu down. The
        // controller's callback then hears about the original menu.
        if (menu is SubMenuTree) {
            menu.parentMenu.rootMenu().close(false)
        }
        val callback = (target as ActionMenuController).callback
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing)
        }
    }

    override fun onOpenSubMenu(menu: MenuTree): Boolean {
        val controller = target as ActionMenuController
        // The controller's own top menu is not treated as a submenu. Any other menu is cast to
        // SubMenuTree, and its item id is remembered in openSubMenuId before delegating. With no
        // callback the result is false.
        if (menu === controller.menu) {
            return false
        }
        controller.openSubMenuId = (menu as SubMenuTree).item.id
        val callback = controller.callback
        if (callback != null) {
            return callback.onOpenSubMenu(menu)
        }
        return false
    }

    /**
     * Item selection is not handled here and is always reported as unhandled.
     */
    override fun onMenuItemSelected(menu: MenuTree, item: MenuItem): Boolean {
        return false
    }

    override fun onMenuModeChange(menu: MenuTree) {
        val toolbar = target as Toolbar
        val presenter = toolbar.a.t
        // Contributors get onPrepareMenu unless a presenter exists and its overflow is showing.
        // The toolbar's mode-change callback is then called in every case.
        if (presenter == null || !presenter.isOverflowShowing()) {
            for (contributor in toolbar.G.b as CopyOnWriteArrayList<MenuContributor>) {
                contributor.onPrepareMenu(menu)
            }
        }
        val callback = toolbar.W
        if (callback != null) {
            callback.onMenuModeChange(menu)
        }
    }

    /**
     * Only messages posted with this menu as their token are removed, so a pending submenu open
     * for this menu is dropped.
     */
    override fun onItemHoverExit(menu: MenuTree, item: MenuItem) {
        (target as CascadingPopup).submenuHandler.removeCallbacksAndMessages(menu)
    }

    override fun onItemHoverEnter(menu: MenuTree, item: MenuEntry) {
        val popup = target as CascadingPopup
        val handler = popup.submenuHandler
        // All pending hover work is cancelled first, so only the latest hover can open a submenu.
        handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size = showingMenus.size
        var index = 0
        // Finds the hovered menu's position among the showing menus by identity. A menu that is
        // not showing ends the method.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showingMenus[index] as ShownMenu).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        // The menu after the hovered one is passed along, or null when the hovered menu is last.
        // With showing menus A, B and C, hovering in B passes C.
        index++
        val next = if (index < showingMenus.size) showingMenus[index] as ShownMenu else null
        // The action runs 200 ms after the hover. It is tokened with the hovered menu, so leaving
        // that menu first cancels it.
        handler.postAtTime(QueuedRunnable(5, this, next, item, menu, false), menu, SystemClock.uptimeMillis() + 200L)
    }

    /**
     * Ignores currentState and always yields the config stored at construction.
     */
    override fun update(currentState: SourceConfig): SourceConfig {
        return target as SourceConfig
    }

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        when (kind) {
            // Kind 18 hands the bitmap, even when null, to the ImageFetcher. Every other kind
            // treats target as the expanded controls activity.
            18 -> {
                (target as ImageFetcher).deliverBitmap(bitmap, 3)
                return
            }
            else -> {
                val activity = target as ExpandedControlsActivity
                // A null bitmap leaves the loading and background views as they were. A loaded one
                // hides the loading view and shows the image.
                if (bitmap != null) {
                    val loadingView = activity.loadingView
                    if (loadingView != null) {
                        loadingView.visibility = View.GONE
                    }
                    val imageView = activity.backgroundImage
                    if (imageView != null) {
                        imageView.visibility = View.VISIBLE
                        imageView.setImageBitmap(bitmap)
                    }
                }
                return
            }
        }
    }

    /**
     * All four arguments are ignored. The only effect is calling zzaa on the ad view when the
     * holder has one.
     */
    override fun zza(flag: Boolean, code: Int, first: String?, second: String?) {
        val adView = (target as AdViewHolder).adView
        if (adView != null) {
            adView.zzaa()
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 9 formats target as a ComponentName in its short flattened form. Every
            // other kind uses the default object string.
            9 -> "ProviderMetadata{ componentName=" + (target as ComponentName).flattenToShortString() + " }"
            else -> super.toString()
        }
    }

}
