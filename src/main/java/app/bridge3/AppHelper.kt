/*
 * Gathers small helpers in one class. The companion holds a signed piecewise-linear curve lookup,
 * a reader of inset attributes from a style, an emoji-aware delete around the text cursor, and
 * launchers that open a web view screen by class name. Each instance implements many single-method
 * interfaces, and its overrides forward to a library call, build a new object, read the clock or
 * do nothing. The constructor's type is read only by construct, where it picks the collection to
 * build. The one shared state is AppContainer.instance, which getInstance fills on first use.
 */
package app.bridge3

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.text.Editable
import android.text.Selection
import app.container.AppContainer
import callback.Completion
import androidx.core.util.Consumer as ValueConsumer
import com.google.gson.internal.ObjectConstructor
import com.google.android.gms.dynamite.DynamiteModule as ModuleLoader
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.IVersions as VersionProvider
import android.view.inputmethod.InputConnection as EmojiInputConnection
import androidx.emoji2.text.EmojiSpan as EmojiGlyphSpan
import androidx.emoji2.text.SpannableBuilder as SpannableTextBuilder
import androidx.arch.core.util.Function as Mapper
import holder.ValueHolder
import media.ByteBufferDataSource
import media.MediaInitializer
import playback.PlaybackHook
import provider.InstanceSupplier
import com.google.android.material.R.styleable as AppearanceAttrs
import com.google.android.material.resources.MaterialResources as ResourceLoader
import com.google.android.material.shape.ShapeAppearanceModel as ShapeModel
import com.google.android.datatransport.runtime.time.Clock as WallClock
import util.Logger2
import androidx.work.impl.model.WorkSpec.WorkInfoPojo as WorkSpecRecord
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Arrays
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign

/**
 * One instance can be passed wherever any of these interfaces is expected. Only construct branches
 * on type, so the helper that createFromAttributes builds with type 8 yields a LinkedHashMap.
 */
open class AppHelper(@JvmField val type: Int) : InstanceSupplier, WallClock, ValueConsumer<Any?>,
    ObjectConstructor<Any>, Completion, VersionProvider, Mapper<Any?, Any?>, MediaInitializer, PlaybackHook {

    companion object {
        /**
         * Looks up |value| on a curve of sorted key/value pairs and then restores the sign, so the
         * curve is odd-symmetric. With keys {1, 2} and values {10, 30}: -2 hits a key and gives
         * -30, -1.5 gives -20, 0.5 gives 5 and 4 gives 60. keys must be sorted ascending and
         * non-empty, and values must be at least as long as keys.
         */
        @JvmStatic
        fun interpolateCurve(value: Float, keys: FloatArray, values: FloatArray): Float {
            val absValue = abs(value)
            val signum = sign(value)
            val index = Arrays.binarySearch(keys, absValue)
            if (index >= 0) {
                return signum * values[index]
            }
            // For 1.5 in {1, 2}, binarySearch returns -2, so upperIndex is 1 and lowerIndex is 0,
            // the keys on either side.
            val upperIndex = -(index + 1)
            val lowerIndex = upperIndex - 1
            // Past the last key the curve follows the line from the origin through the last point,
            // so 4 with (2, 30) gives 30 / 2 * 4 = 60. The signed value is used here, so the sign
            // needs no separate step.
            if (lowerIndex >= keys.size - 1) {
                val lastKey = keys[keys.size - 1]
                val lastValue = values[keys.size - 1]
                return if (lastKey != 0.0f) (lastValue / lastKey) * value else 0.0f
            }
            val upperValue: Float
            val upperKey: Float
            val lowerValue: Float
            val lowerKey: Float
            if (lowerIndex != -1) {
                lowerKey = keys[lowerIndex]
                upperKey = keys[upperIndex]
                lowerValue = values[lowerIndex]
                upperValue = values[upperIndex]
            } else {
                lowerKey = 0.0f
                lowerValue = 0.0f
                upperKey = keys[0]
                upperValue = values[0]
            }
            // Equal bounding keys would divide by zero, so the lower value is used. The clamp
            // keeps the blend between the two bounding values.
            val progressInRange = if (lowerKey == upperKey) 0.0f else (absValue - lowerKey) / (upperKey - lowerKey)
            return signum * ((upperValue - lowerValue) * max(0.0f, min(1.0f, progressInRange)) + lowerValue)
        }

        /**
         * Rejects a styleResId of 0 before reading anything, then copies four pixel insets into a
         * Rect. The later checks read that Rect, not the recycled array.
         */
        @JvmStatic
        fun createFromAttributes(context: Context, styleResId: Int): AppHelper {
            Logger2.checkArgument(
                styleResId != 0,
                "Cannot create a CalendarItemStyle with a styleResId of 0",
            )
            val obtainStyledAttributes =
                context.obtainStyledAttributes(styleResId, AppearanceAttrs.MaterialCalendarItem)
            // Indices are not in left-top-right-bottom order: left is 0, right is 1, top is 2 and
            // bottom is 3. Each inset defaults to 0 when the style leaves it unset.
            val insetLeft =
                obtainStyledAttributes.getDimensionPixelOffset(0, 0)
            val insetTop =
                obtainStyledAttributes.getDimensionPixelOffset(2, 0)
            val insetRight =
                obtainStyledAttributes.getDimensionPixelOffset(1, 0)
            val insetBottom =
                obtainStyledAttributes.getDimensionPixelOffset(3, 0)
            val insets =
                Rect(insetLeft, insetTop, insetRight, insetBottom)
            ResourceLoader.getColorStateList(
                context,
                obtainStyledAttributes,
                4,
            )
            ResourceLoader.getColorStateList(
                context,
                obtainStyledAttributes,
                9,
            )
            ResourceLoader.getColorStateList(
                context,
                obtainStyledAttributes,
                7,
            )
            obtainStyledAttributes.getDimensionPixelSize(
                8,
                0,
            )
            ShapeModel.builder(
                context,
                obtainStyledAttributes.getResourceId(5, 0),
                obtainStyledAttributes.getResourceId(
                    6,
                    0,
                ),
            ).build()
            // A recycled TypedArray must not be read again, so this stays after every read from
            // obtainStyledAttributes.
            obtainStyledAttributes.recycle()
            val helper = AppHelper(8)
            Logger2.checkArgumentNonnegative(insets.left)
            Logger2.checkArgumentNonnegative(insets.top)
            Logger2.checkArgumentNonnegative(insets.right)
            Logger2.checkArgumentNonnegative(insets.bottom)
            return helper
        }

        /**
         * Deletes text around a caret when that text touches an emoji span, widening the deletion
         * to cover each such span whole. The counts are chars, or code points when inCodePoints is
         * true. It returns true only after a deletion; on false, editable is left unchanged.
         * Example: "a" followed by an emoji at 1..3 with the caret at 3; deleting one char before
         * gives 2..3, which the span widens to 1..3.
         */
        @JvmStatic
        fun use(
            inputConnection: EmojiInputConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean,
        ): Boolean {
            if (editable == null || beforeLength < 0 || afterLength < 0) {
                return false
            }
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // Only a collapsed selection is handled. A missing selection (-1) or a selected range
            // returns false.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }
            var start: Int
            var end: Int
            if (inCodePoints) {
                // Walk back the requested number of code points, rejecting broken surrogate pairs.
                var remainingBefore = max(beforeLength, 0)
                val length = editable.length
                start = -1
                if (!(selectionStart < 0 || length < selectionStart || remainingBefore < 0)) {
                    var position = selectionStart
                    backward@ while (true) {
                        // sawLowSurrogate means the char just passed was a low surrogate, so the
                        // char before it must be its high half before one code point is counted.
                        // Example: with the caret at 3 after "a" plus a two-char emoji and a count
                        // of one, index 2 is low and index 1 is high, so start is 1. If index 1
                        // were 'b', start would be -1 and the call would return false.
                        var sawLowSurrogate = false
                        while (true) {
                            if (remainingBefore == 0) {
                                start = position
                                break@backward
                            }
                            position--
                            if (position < 0) {
                                // Reaching the start succeeds at 0 unless a low surrogate is still
                                // waiting for its high half.
                                start = if (sawLowSurrogate) -1 else 0
                                break@backward
                            }
                            val charAt = editable[position]
                            if (sawLowSurrogate) {
                                if (!Character.isHighSurrogate(charAt)) {
                                    start = -1
                                    break@backward
                                }
                                remainingBefore--
                                break
                            } else if (Character.isSurrogate(charAt)) {
                                if (Character.isHighSurrogate(charAt)) {
                                    start = -1
                                    break@backward
                                }
                                sawLowSurrogate = true
                            } else {
                                remainingBefore--
                            }
                        }
                    }
                }
                // Walk forward the requested number of code points, rejecting broken surrogate pairs.
                var remainingAfter = max(afterLength, 0)
                val textLength = editable.length
                end = -1
                if (!(selectionEnd < 0 || textLength < selectionEnd || remainingAfter < 0)) {
                    var position = selectionEnd
                    forward@ while (true) {
                        // Mirrors the backward walk. Example: with the caret at 0 before a
                        // two-char emoji and a count of one, index 0 is high and index 1 is low,
                        // so end is 2.
                        var sawHighSurrogate = false
                        while (true) {
                            if (remainingAfter == 0) {
                                end = position
                                break@forward
                            }
                            if (position >= textLength) {
                                // Reaching the end succeeds at textLength unless a high surrogate
                                // is still waiting for its low half.
                                end = if (sawHighSurrogate) -1 else textLength
                                break@forward
                            }
                            val charAt = editable[position]
                            if (sawHighSurrogate) {
                                if (!Character.isLowSurrogate(charAt)) {
                                    end = -1
                                    break@forward
                                }
                                remainingAfter--
                                position++
                                break
                            } else if (Character.isSurrogate(charAt)) {
                                if (Character.isLowSurrogate(charAt)) {
                                    end = -1
                                    break@forward
                                }
                                position++
                                sawHighSurrogate = true
                            } else {
                                remainingAfter--
                                position++
                            }
                        }
                    }
                }
                if (start == -1 || end == -1) {
                    return false
                }
            } else {
                // Char mode only clamps to the text and does not check surrogates. With the caret
                // at 5, counts of 10 and 2, and a 6-char text, the range is 0..6.
                start = max(selectionStart - beforeLength, 0)
                end = min(selectionEnd + afterLength, editable.length)
            }
            val spans: Array<out EmojiGlyphSpan>? =
                editable.getSpans(start, end, EmojiGlyphSpan::class.java)
            if (spans == null || spans.isEmpty()) {
                return false
            }
            val spanCount = spans.size
            var rangeEnd = end
            var rangeStart = start
            var index = 0
            while (index < spanCount) {
                val span = spans[index]
                index++
                rangeStart = min(editable.getSpanStart(span), rangeStart)
                rangeEnd = max(editable.getSpanEnd(span), rangeEnd)
            }
            val deleteStart = max(rangeStart, 0)
            val deleteEnd = min(rangeEnd, editable.length)
            // inputConnection must be non-null whenever a span is found, because !! is applied
            // here. The batch edit groups the delete into one change for the input method.
            inputConnection!!.beginBatchEdit()
            editable.delete(deleteStart, deleteEnd)
            inputConnection.endBatchEdit()
            return true
        }

        @JvmStatic
        fun startWebView(ctx: Context, data: String?, data1: String?, data2: String?, data3: String?) {
            // WebViewActivity is named, not linked: its screen helpers need AppContainer, which
            // holds this helper.
            val intent = Intent().setClassName(ctx, "com.lorlevex.news.features.WebViewActivity")
            intent.putExtra("extra_article_url", data)
            intent.putExtra("extra_publisher", data1)
            intent.putExtra("extra_toolbar_title", data2)
            // A null data3 leaves the page-name extra out entirely, so hasExtra reports it
            // missing.
            if (data3 != null) {
                intent.putExtra("EXTRA_BRAZE_IAM_PAGE_NAME", data3)
            }
            // The assignment replaces any earlier flags, and the next line adds SINGLE_TOP.
            // Together they reuse an existing instance of the screen in the task: the activities
            // above it are finished and it receives the new intent.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_SINGLE_TOP
            ctx.startActivity(intent)
        }

        /**
         * The publisher extra is set to an empty string, data1 becomes the toolbar title, and the
         * page-name extra is left out.
         */
        @JvmStatic
        fun startWebView(ctx: Context, data: String?, data1: String?) {
            startWebView(ctx, data, "", data1, null)
        }

        /**
         * Uses a base web view URL and article data as extras instead of an article URL and
         * publisher, and always sets an empty toolbar title.
         */
        @JvmStatic
        fun startWebViewSimple(ctx: Context, articleUrl: String?, data2: String?) {
            val intent = Intent().setClassName(ctx, "com.lorlevex.news.features.WebViewActivity")
            intent.putExtra("extra_base_webview_url", articleUrl)
            intent.putExtra("extra_article_data", data2)
            intent.putExtra("extra_toolbar_title", "")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_SINGLE_TOP
            ctx.startActivity(intent)
        }
    }

    override fun zza(context: Context, name: String, flag: Boolean): Int {
        return ModuleLoader.zza(context, name, flag)
    }

    /**
     * Only the first element is converted, and a null or empty list gives null. A non-list
     * argument, or an index-0 element that is not a WorkSpecRecord, throws ClassCastException.
     */
    override fun apply(o: Any?): Any? {
        val list = o as List<*>?
        if (list != null && list.size > 0) {
            return (list[0] as WorkSpecRecord).toWorkInfo()
        }
        return null
    }

    override fun zzb(context: Context, name: String): Int {
        return ModuleLoader.getLocalVersion(context, name)
    }

    override fun create(): Any {
        return ValueHolder()
    }

    /**
     * This is wall-clock time, so it can move backwards if the device clock is changed.
     */
    override fun getTime(): Long {
        return System.currentTimeMillis()
    }

    // Ignores the value.
    override fun accept(o: Any?) {}

    /**
     * The second read inside the lock stops two callers from both creating a container. The lock
     * is the helper class, so it serializes callers across all instances.
     */
    fun getInstance(): AppContainer {
        var appContainer = AppContainer.instance
        if (appContainer != null) {
            return appContainer
        } else {
            synchronized(AppHelper::class.java) {
                appContainer = AppContainer.instance
                if (appContainer == null) {
                    appContainer = AppContainer()
                    AppContainer.instance = appContainer
                }
            }
            return appContainer!!
        }
    }

    fun isSpannableBuilder(sequence: CharSequence?): Boolean {
        return sequence is SpannableTextBuilder
    }

    @Throws(IOException::class)
    override fun initializeExtractor(extractor: MediaExtractor, data: Any?) {
        // data must be a ByteBuffer, otherwise the cast throws ClassCastException.
        val buffer = data as ByteBuffer
        extractor.setDataSource(ByteBufferDataSource(buffer))
    }

    /**
     * Type 9 yields a new ArrayList. Any other type yields a new LinkedHashMap, which keeps
     * insertion order.
     */
    override fun construct(): Any {
        return when (type) {
            9 -> ArrayList<Any?>()
            else -> LinkedHashMap<Any?, Any?>()
        }
    }

    /**
     * data must be a ByteBuffer, the same as in initializeExtractor.
     */
    override fun initializeRetriever(retriever: MediaMetadataRetriever, data: Any?) {
        val buffer = data as ByteBuffer
        retriever.setDataSource(ByteBufferDataSource(buffer))
    }
}
