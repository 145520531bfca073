/*
 * Gathers many unrelated callbacks into one class whose behavior depends on what its single target
 * field holds: each method casts target to the type it needs, so an instance works only for the
 * interfaces that match how it was built. The digest update and recycle rely on the Int
 * constructor, fromString wraps a consent code, the binding constructor serves bindPost, and other
 * callers pass a stream, layout, menu view, preferences holder, cast state or other object through
 * the Any constructor. The measurement methods form one path: checkForeground and
 * checkSessionTimeout decide whether a session is due and then call startSession, all on the
 * worker thread. The preference methods build their keys through buildKey, and the remaining
 * methods forward Cast, menu, inset, color, image and ad overlay events to the target.
 */
package app.core2

import adsconfig.ClientSettings
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import engagement.EngagementBarBinding
import com.bumptech.glide.load.Option.CacheKeyUpdater as KeyUpdater
import callbacks.ResultCallback
import castapi.ListenerHolder
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.Session as BaseSession
import castframework.CastSessionImpl
import castframework.JoinRequest
import com.google.android.gms.cast.framework.SessionManagerListener as SessionListener
import castimage.BitmapCallback
import castimage.ImageRenderer
import castinternal.CastClient
import castinternal.CastServiceProxy
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import castui.CastState
import castui.Queue
import com.alsavio.custom.cast.ExpandedControlsActivity
import com.google.android.gms.cast.framework.media.widget.CastSeekBar
import com.google.android.gms.common.api.internal.AdOverlayState
import com.google.android.gms.common.api.internal.RemoteCall
import adsconfig.AdLoadListener as zzaqg
import com.google.android.gms.internal.ads.zzaql
import adsconfig.AdFlag as zzbcm
import adsconfig.AdFlags as zzbcv
import com.google.android.gms.internal.ads.zzcan
import com.google.android.gms.internal.ads.zzcas
import adsconfig.OverlayEvent as zzfwp
import adsconfig.OverlayListener as zzfwq
import com.google.android.gms.internal.cast.zzah
import com.google.android.gms.internal.cast.zzc
import castui.SeekBarListener as zzcr
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lorlevex.news.R
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.golang.Audio
import com.lorlevex.news.server.json.golang.Post
import androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams as ChildLayoutParams
import decoder.ViewCache
import com.google.android.material.resources.CancelableFontCallback.ApplyFont as FontCallback
import graphics.ColorBox
import graphics.ColorSource
import imageheader.ByteReader
import imageheader.EndOfFileException
import material.ColorOverride
import material.ColorOverrideLocal
import material.ColoredNode
import material.ContentColorLocal
import measurement.ActivityState
import measurement.ConsentCodes
import measurement.EventRecorder
import measurement.EventSink
import measurement.MeasurementRuntime
import nodes.LocalAccess
import app.ui.videoplayer.PostActionClickListener
import app.ui.videoplayer.PostClickListener
import listeners.PostActionListener
import app.background.AppPreferences
import runnables.TaskRunnable
import com.google.android.gms.tasks.OnSuccessListener as SuccessListener
import com.google.android.gms.tasks.TaskCompletionSource as TaskSource
import com.google.android.material.internal.CollapsingTextHelper as CollapsingText
import androidx.core.view.OnApplyWindowInsetsListener as InsetsListener
import androidx.core.view.WindowInsetsCompat as WindowInsetsWrapper
import androidx.appcompat.view.menu.MenuBuilder as MenuModel
import androidx.appcompat.view.menu.MenuBuilder.Callback as MenuCallback
import androidx.appcompat.widget.ToolbarMenuAccess
import androidx.core.os.bundleOf
import widget.MenuItemClickListener
import java.io.IOException
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.ArrayDeque
import java.util.HashMap
import java.util.HashSet

/**
 * Calling a method whose cast does not match the current target fails at that cast with an
 * exception; nothing checks the target's type up front.
 */
class AnalyticsDelegate : ByteReader, KeyUpdater<Any>, zzfwq, RemoteCall<Any, Any>, MenuCallback, MenuItemClickListener, zzaqg,
    SuccessListener<Any?>, OnCompleteListener<Any?>, ColorSource, InsetsListener, BitmapCallback, FontCallback,
    SessionListener<BaseSession>, ResultCallback, EventSink {

    /**
     * The only state; it is mutable and exposed as a plain field, and every method except buildKey
     * reads it through a cast.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?) {
        this.target = target
    }

    /**
     * The target is cast before the origin check, so a wrong target fails first; any non-empty
     * origin is rejected, and only the params reach the "_err" event, logged under "auto" with the
     * current wall-clock time.
     */
    override fun onEvent(origin: String?, name: String?, params: Bundle?) {
        val recorder = target as EventRecorder
        if (!TextUtils.isEmpty(origin)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        recorder.logEventInternal("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    /**
     * Sends two transactions in order, 18 carrying the held listener and then 17 on a fresh
     * parcel, and completes the task with null only after both return, so a failure in either
     * leaves the source unset here.
     */
    override fun accept(client: Any, resultSource: Any) {
        val castClient = client as CastClient
        val source = resultSource as TaskSource<Any?>
        val service = castClient.getService() as CastServiceProxy
        val listener = (target as ListenerHolder).listener
        val parcel = service.zza()
        zzc.zze(parcel, listener)
        service.zzd(18, parcel)
        val service1 = castClient.getService() as CastServiceProxy
        service1.zzd(17, service1.zza())
        source.setResult(null)
    }

    /**
     * Adds the key bytes and the integer value to the cache key digest.
     */
    override fun update(keyBytes: ByteArray, value: Any, digest: MessageDigest) {
        // A null value returns before anything is written, so the key bytes are not added either.
        val integer = value as Int? ?: return
        digest.update(keyBytes)
        // The target here is the 4-byte buffer from the Int constructor; the lock keeps the
        // position reset, putInt and array read of one call from interleaving with another
        // thread's. Without the reset, a second putInt would overflow the full buffer.
        val buffer = target as ByteBuffer
        synchronized(buffer) {
            (buffer as Buffer).position(0)
            // ByteBuffer is big-endian by default, so a value of 1 adds the bytes 00 00 00 01.
            digest.update(buffer.putInt(integer).array())
        }
    }

    @Throws(IOException::class)
    override fun readUInt16(): Int {
        // Big-endian: the first byte read is the high one, because Kotlin evaluates the left
        // operand first. Bytes 0x12 then 0x34 give 0x1234, which is 4660; a missing byte throws
        // EndOfFileException.
        return (readUInt8().toInt() shl 8) or readUInt8().toInt()
    }

    /**
     * check if the app is in foreground and start session on it.
     */
    fun checkForeground() {
        val activityState = this.target as ActivityState

        // Must run on the worker thread; when the session has not expired, nothing is done.
        activityState.checkOnWorkerThread()
        val config = activityState.persistedConfig()
        // Check if it's a new session
        if (config.isSessionExpired(System.currentTimeMillis())) {
            // The pending flag is set before the foreground check, so a background process still
            // leaves the flag for checkSessionTimeout to act on later.
            activityState.persistedConfig().newSessionPending.set(true)
            val info = ActivityManager.RunningAppProcessInfo()
            // Fills info with this process's own state, whose importance is then compared below.
            ActivityManager.getMyMemoryState(info)
            // 100 is the foreground importance
            if (info.importance == 100) {
                activityState.zzj().verbose.log("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    /**
     * Constructs a unique key combining a page name and content ID.
     */
    fun buildKey(page: String?, contentId: String?): String? {
        // A null or empty content id adds no suffix. Page "home" with id "42" gives "home_42",
        // with no id "home"; a null page becomes the text "null" through string concatenation, so
        // the result is never null.
        val contentKey = if (TextUtils.isEmpty(contentId)) {
            ""
        } else {
            "_$contentId"
        }
        return page + contentKey
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        var impl = insets
        val layout = target as CoordinatorLayout
        // Work runs only when the insets differ from the last ones stored on the layout.
        // The layout keeps its last insets and status bar flag private; only the last insets
        // can be read.
        if (layout.lastWindowInsets != insets) {
            // The layout draws only when there is a top inset or a background of its own;
            // otherwise its drawing is skipped.
            val drawStatusBarBackground = insets.systemWindowInsetTop > 0
            layout.setWillNotDraw(!drawStatusBarBackground && layout.background == null)
            // Insets already consumed are not offered to any child behavior.
            if (!impl.isConsumed()) {
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    val child = layout.getChildAt(i)
                    val behavior = (child.layoutParams as ChildLayoutParams).behavior
                    if (child.fitsSystemWindows && behavior != null) {
                        // Each behavior receives what the previous one returned, so an earlier
                        // child can reduce the insets later children see.
                        impl = (behavior as CoordinatorLayout.Behavior<View>).onApplyWindowInsets(layout, child, impl)
                        if (impl.isConsumed()) {
                            break
                        }
                    }
                }
            }
            // A layout pass is requested whenever the insets changed, whether or not a behavior
            // consumed them.
            layout.requestLayout()
        }
        return impl
    }

    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        // The menu view's click listener is expected to be another AnalyticsDelegate holding a
        // Toolbar. The toolbar's menu host gets the item first; if it does not handle it, the
        // toolbar's own click listener decides. With no listener on the menu view, the result is
        // false.
        val clickListener = ToolbarMenuAccess.clickListener(target as ActionMenuView)
        if (clickListener != null) {
            val toolbar = (clickListener as AnalyticsDelegate).target as Toolbar
            if (ToolbarMenuAccess.menuHost(toolbar).onMenuItemSelected(item)) {
                return true
            }
            val toolbarListener = ToolbarMenuAccess.clickListener(toolbar)
            return if (toolbarListener != null) {
                toolbarListener.onMenuItemClick(item)
            } else {
                false
            }
        }
        return false
    }

    @Throws(IOException::class)
    override fun read(length: Int, buffer: ByteArray): Int {
        var total = 0
        var count = 0
        while (total < length) {
            count = (target as InputStream).read(buffer, total, length - total)
            if (count == -1) {
                break
            }
            total += count
        }
        if (total == 0 && count == -1) {
            throw EndOfFileException()
        }
        return total
    }

    /**
     * Returns the node's own color, else the overriding color, else the content color.
     * The value 16 marks an unspecified color.
     */
    override fun produceColor(): Long {
        // Order of preference: the node's own color source, then a set override, then the content
        // color, which the cast assumes is always present.
        val node = target as ColoredNode
        val color = node.colorSource.produceColor()
        if (color != 16L) {
            return color
        }
        val override = LocalAccess.currentValue(node, ColorOverrideLocal.local) as ColorOverride?
        if (override != null) {
            val overrideColor = override.color
            if (overrideColor != 16L) {
                return overrideColor
            }
        }
        return (LocalAccess.currentValue(node, ContentColorLocal.local) as ColorBox).value
    }

    override fun apply(typeface: Typeface) {
        val text = target as CollapsingText
        // Recalculates only when the typeface changed.
        text.setCollapsedTypeface(typeface)
    }

    @Throws(IOException::class)
    override fun readUInt8(): Short {
        val read = (target as InputStream).read()
        if (read == -1) {
            throw EndOfFileException()
        }
        return read.toShort()
    }

    /**
     * Notifies the seek bar listeners of the given progress.
     */
    fun notifyListeners(direction: Int, preload: Boolean) {
        val castState = target as CastState
        if (preload) {
            for (callback in castState.seekBarListeners as HashSet<zzcr>) {
                val nextIndex = castState.queue.startOffset() + direction
                callback.zzb(nextIndex)
            }
        }
    }

    fun checkSessionTimeout(currentTimeMillis: Long) {
        val activityState = target as ActivityState

        // Requires the worker thread and an initialized state before any session work.
        activityState.checkOnWorkerThread()
        activityState.checkInitialized()
        if (activityState.persistedConfig().isSessionExpired(currentTimeMillis)) {
            // An expired session is marked pending and the tracker is reset before the activity
            // time is moved.
            activityState.persistedConfig().newSessionPending.set(true)
            (activityState.runtime as MeasurementRuntime).sessionTracker().resetSession()
        }
        // The activity time is set on every call, after the expiry check and whatever its outcome.
        activityState.persistedConfig().lastActiveTime.set(currentTimeMillis)
        // Also picks up a pending flag left by an earlier call, such as checkForeground in the
        // background or startSession while disabled.
        if (activityState.persistedConfig().newSessionPending.get()) {
            startSession(currentTimeMillis)
        }
    }

    @Throws(IOException::class)
    override fun skip(total: Long): Long {
        val stream = target as InputStream
        if (total < 0L) {
            return 0L
        }
        var remaining = total
        while (remaining > 0L) {
            var skipped = stream.skip(remaining)
            // InputStream.skip may return 0 before the end, so one byte is read to tell a stall
            // from end of stream. With 100 requested and 30 left, it skips 30, then read returns
            // -1 and 30 is returned.
            if (skipped <= 0L) {
                if (stream.read() == -1) {
                    break
                }
                skipped = 1L
            }
            remaining -= skipped
        }
        return total - remaining
    }

// start session

    fun startSession(currentTimeMillis: Long) {
        val activityState = target as ActivityState

        activityState.checkOnWorkerThread()
        if ((activityState.runtime as MeasurementRuntime).isEnabled()) {
            activityState.persistedConfig().lastActiveTime.set(currentTimeMillis)
            // The logged time is monotonic time since boot, not the wall-clock value the session
            // uses.
            val elapsedRealtime: Long = SystemClock.elapsedRealtime()
            activityState.zzj().verbose.logWithValue("Session started, time", elapsedRealtime)
            // The session id is whole seconds: 12_345_678 ms gives 12_345. The same id goes to the
            // "_sid" user property, the stored session id and the "_s" event, and the pending flag
            // is cleared before the event is logged.
            val currentTimeMillis2: Long = currentTimeMillis / 1000
            activityState.events().setUserProperty(currentTimeMillis, currentTimeMillis2, "auto", "_sid")
            activityState.persistedConfig().sessionId.set(currentTimeMillis2)
            activityState.persistedConfig().newSessionPending.set(false)
            val bundle = Bundle()
            bundle.putLong("_sid", currentTimeMillis2)
            activityState.events().logEvent("auto", "_s", bundle, currentTimeMillis)
            val hhh = activityState.persistedConfig().startReason.get()
            // The "_ssr" event is logged only when a start reason is stored, carrying it under
            // "_ffr".
            if (!TextUtils.isEmpty(hhh)) {
                val msg = bundleOf("_ffr" to hhh)
                activityState.events().logEvent("auto", "_ssr", msg, currentTimeMillis)
            }
        }
    }

    override fun onMenuModeChange(menu: MenuModel) {
        // Forwards the mode change to the menu view's own callback, if one is set.
        val callback = ToolbarMenuAccess.menuCallback(target as ActionMenuView)
        if (callback != null) {
            callback.onMenuModeChange(menu)
        }
    }

    fun recycle(viewProvider: ViewCache) {
        // The entry's data and header are cleared before it is queued, so a pooled entry keeps no
        // references. The lock is needed because the ArrayDeque from the Int constructor is not
        // thread-safe and grows without bound.
        synchronized(this) {
            viewProvider.data = null
            viewProvider.header = null
            (target as ArrayDeque<ViewCache>).offer(viewProvider)
        }
    }

    fun resetMeter(time: Long, page: String?, id: String?) {
        // Sets the view count to 0 and stores the start time, saved synchronously. Page "home"
        // with a null id writes "meter_home" and "meter_start_timehome", since the start-time key
        // has no underscore.
        val preferences = (target as AppPreferences).prefs
        val key = buildKey(page, id)
        preferences.edit()
            .putInt("meter_$key", 0)
            .putLong("meter_start_time$key", time)
            .commit()
    }

    fun recordViewedPage(page: String?, subPage: String?, name: String): Int {
        val preferences = (this.target as AppPreferences).prefs
        // The viewed set is keyed by page alone, with no separator, while the count below is keyed
        // by page and subPage.
        val viewedPages = preferences.getStringSet("viewed_pages" + page, HashSet())
        // A copy is edited, because the set returned by getStringSet should not be changed in
        // place; the default empty set makes the non-null assertion hold.
        val pages: MutableSet<String> = HashSet(viewedPages!!)
        // Only a name not seen before raises the count: with a count of 2, a new name returns 3,
        // and repeating it returns 3 again without writing.
        if (pages.add(name)) {
            // The set is saved asynchronously with apply, but the count is saved synchronously
            // with commit.
            preferences.edit().putStringSet("viewed_pages" + page, pages).apply()
            val key = "meter_" + buildKey(page, subPage)
            val count: Int = preferences.getInt(key, 0) + 1
            preferences.edit().putInt(key, count).commit()
            return count
        }
        return preferences.getInt("meter_" + buildKey(page, subPage), 0)
    }

    fun saveLastShowTime(page: Long, time: Long) {
        val preferences = (this.target as AppPreferences).prefs
        // Page 7 is stored under "last_show_time_7", written synchronously.
        preferences.edit().putLong("last_show_time_$page", time).commit()
    }

    override fun onComplete(task: Task<Any?>) {
        // Hands the finished join task to the held session's result handler, labelled
        // "joinApplication".
        CastSessionImpl.onConnectionResult((target as JoinRequest).session, "joinApplication", task)
    }

    /**
     * Any end of the session, with or without an error, closes the expanded controls screen; the
     * other session callbacks below do nothing.
     */
    override fun onSessionEnded(session: BaseSession, error: Int) {
        (target as ExpandedControlsActivity).finish()
    }

    override fun onSessionEnding(session: BaseSession) {
    }

    override fun onSessionResumeFailed(session: BaseSession, error: Int) {
    }

    override fun onSessionResumed(session: BaseSession, wasSuspended: Boolean) {
    }

    override fun onSessionResuming(session: BaseSession, sessionId: String) {
    }

    override fun onSessionStartFailed(session: BaseSession, error: Int) {
    }

    override fun onSessionStarted(session: BaseSession, sessionId: String) {
    }

    override fun onSessionStarting(session: BaseSession) {
    }

    override fun onSessionSuspended(session: BaseSession, reason: Int) {
    }

    override fun onSuccess(result: Any?) {
        // The result may be null; it is passed on with the fixed key string.
        val bundle = result as Bundle?
        zzah.zza(bundle, "com.google.android.gms.cast.MAP_CAST_STATUS_CODES_TO_CAST_REASON_CODES")
    }

    companion object {
        @JvmStatic
        fun fromString(string: String?): AnalyticsDelegate {
            // Only a string of exactly one character is mapped through fromChar: "1" maps '1',
            // while null, empty or "11" give UNINITIALIZED. The returned instance holds the code
            // as its target.
            val value = if (!TextUtils.isEmpty(string) && string!!.length <= 1) {
                ConsentCodes.fromChar(string[0])
            } else {
                ConsentCodes.UNINITIALIZED
            }
            return AnalyticsDelegate(value)
        }
    }

    constructor(binding: EngagementBarBinding) {
        this.target = binding
    }

    fun bindPost(
        post: Post,
        postActionListener: PostActionListener?,
        sectionType: String
    ) {
        // The share and comment buttons are touched only when the post has bookmark counts.
        val postCountBookmarks: PostCountBookmarks? = post.postCountBookmarks
        val engagementBarBinding = target as EngagementBarBinding

        postCountBookmarks?.let {
            val shareButton = engagementBarBinding.shareButton as TextView
            val commentButton = engagementBarBinding.commentButton as TextView
            shareButton.text = ""
            shareButton.visibility = View.VISIBLE
            shareButton.setCompoundDrawablesWithIntrinsicBounds(
                if (postCountBookmarks.shareCount > 0) {
                    R.drawable.ic_share_outline_solid
                } else {
                    R.drawable.ic_share_outline
                }, 0, 0, 0
            )

            commentButton.text = ""
            commentButton.visibility = View.VISIBLE
            commentButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_chat_bubble_left,
                0,
                0,
                0
            )
        }
        val audio: Audio? = post.audio
        val audioButton = engagementBarBinding.audioButton as ImageView
        // A missing audio object or an empty url hides the button with INVISIBLE, keeping its
        // space in the row; a non-empty url also attaches a click listener with kind 1.
        if (audio?.url?.isNotEmpty() ?: false) {
            audioButton.visibility = View.VISIBLE
            audioButton.setOnClickListener(
                PostClickListener(
                    postActionListener,
                    post, sectionType, 1
                )
            )
        } else {
            audioButton.visibility = View.INVISIBLE
        }

        val context: Context = (engagementBarBinding.root as LinearLayout).context
        val readingTimeLabel = engagementBarBinding.readingTimeLabel as TextView
        val readingTime = post.readingTime
        // A reading time of 0 clears the label; any other value is put into the minutes format
        // string.
        if (readingTime == 0) {
            readingTimeLabel.text = ""
        } else {
            readingTimeLabel.text = String.format(
                context.getString(R.string.time_with_minute_lowercase),
                readingTime
            )
        }

        // Without a listener, the method returns here, so the share and comment buttons get no
        // click handlers. With one, they get kinds 2 and 3 even when no bookmark counts were
        // present.
        postActionListener ?: return
        (engagementBarBinding.shareButton as TextView).setOnClickListener(
            PostActionClickListener(
                postActionListener,
                post,
                2
            )
        )
        (engagementBarBinding.commentButton as TextView).setOnClickListener(
            PostActionClickListener(
                postActionListener,
                post,
                3
            )
        )
    }

    fun seekToProgress(seekBar: CastSeekBar) {
        val castState = target as CastState
        val progress: Int = seekBar.getProgress()
        val queue: Queue = castState.queue
        // Every listener is called with true before the media session is checked, so listeners
        // hear of it even when no seek follows.
        for (controlCallback in castState.seekBarListeners) {
            (controlCallback as zzcr).zza(true)
        }
        val media: RemoteMediaClient? = castState.remoteMediaClient()
        if (media == null || !media.hasMediaSession()) {
            return
        }
        // The target position is the queue's start offset plus the bar progress, so offset 1000
        // with progress 250 seeks to 1250.
        val desiredItemId: Long = queue.startOffset() + progress
        // An infinite seek is requested only for a live stream when the target lies at the queue's
        // live edge.
        val preloadOngoing = media.isLiveStream() && queue.isAtLiveEdge(desiredItemId)

        media.seek(MediaSeekOptions.Builder().setPosition(desiredItemId).setIsSeekToInfinite(preloadOngoing).build())
    }

    /**
     * Draws the bitmap centered vertically on a 16:9 canvas of the same width.
     */
    override fun zza(bitmap: Bitmap?) {
        var result: Bitmap? = null
        if (bitmap != null) {
            val width = bitmap.width
            val widthF = width.toFloat()
            val height = bitmap.height
            // Width 1600 gives a height of 900, rounded by adding 0.5 before truncation. A
            // 1600x1200 source gets top -150, so 150 rows are cut off at each edge; a 1600x600
            // source gets top 150, leaving uncovered rows above and below, since the source is
            // moved and not scaled.
            val targetHeight = (9.0f * widthF / 16.0f + 0.5f).toInt()
            val top = (targetHeight - height) / 2.0f
            val destination = RectF(0.0f, top, widthF, height + top)
            val config = bitmap.config
            // A bitmap with no config falls back to ARGB_8888; a null input sends null to the
            // renderer.
            result = Bitmap.createBitmap(width, targetHeight, config ?: Bitmap.Config.ARGB_8888)
            Canvas(result).drawBitmap(bitmap, null, destination, null)
        }
        (target as ImageRenderer).onBitmapReady(result, 0)
    }

    constructor(kind: Int) {
        // Kind 18 builds the deque used by recycle; any other kind builds the 4-byte buffer used
        // by the digest update.
        when (kind) {
            18 -> {
                this.target = ArrayDeque<Any>(0)
            }
            else -> this.target = ByteBuffer.allocate(4)
        }
    }

    /**
     * Passes the value unchanged to the target's zzd.
     */
    override fun zza(value: zzaql) {
        (target as zzcas).zzd(value)
    }

    /**
     * Forwards overlay events to the overlay holder.
     */
    override fun zza(event: zzfwp) {
        val overlay = target as AdOverlayState
        // The event's text is stored only when it is non-empty and the flag is off; this happens
        // before the code switch, so codes not handled below still store it.
        if (!TextUtils.isEmpty(event.zzb())) {
            val flag: zzbcm = zzbcv.zzle
            if (!(ClientSettings.instance.flagReader.zza(flag) as Boolean)) {
                overlay.b = event.zzb()
            }
        }
        when (event.zza()) {
            8152 -> {
                val map = HashMap<String, String>()
                // Each handled code posts a task naming its callback, with an empty map, to the
                // executor, so the callback runs there and not on this thread.
                zzcan.zze.execute(TaskRunnable(6, overlay, "onLMDOverlayOpened", map, false))
            }
            8153 -> {
                val map = HashMap<String, String>()
                zzcan.zze.execute(TaskRunnable(6, overlay, "onLMDOverlayClicked", map, false))
            }
            8155 -> {
                val map = HashMap<String, String>()
                zzcan.zze.execute(TaskRunnable(6, overlay, "onLMDOverlayClose", map, false))
            }
            8157 -> {
                // Clears the overlay's state at once on this thread instead of posting a task.
                overlay.b = null
                overlay.c = null
                overlay.a = false
            }
            8160, 8161, 8162 -> {
                val map = HashMap<String, String>()
                // The code becomes the "error" value, so code 8161 sends the map with "error" set
                // to "8161".
                map["error"] = event.zza().toString()
                zzcan.zze.execute(TaskRunnable(6, overlay, "onLMDOverlayFailedToOpen", map, false))
            }
            else -> return
        }
    }

    /**
     * Leaves target null, so every method except buildKey fails at its cast until target is set.
     */
    constructor()
}
