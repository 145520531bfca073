/*
 * Collects stateless helpers as static members of an abstract class's companion, with @JvmStatic
 * so Java can call them, and suppresses visibility errors so this file can call library members
 * marked internal, such as the Snapshot calls below. The helpers cover JSON builder shorthands,
 * theme attribute and motion easing resolution, video feed playback across RecyclerView holders,
 * integer parsing and bit packing, retry timing, and consent and typeface setup. The only shared
 * state is three mutable companion fields, and preferences is filled lazily under a lock.
 * resolveMotionEasing relies on isFunctionCall and parseControlPoint, and every pack helper goes
 * through packFloatWithType. releaseOrDetachSnapshot and setWriteObserver are meant to be called
 * as an open/close pair around a block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util4

import android.animation.TimeInterpolator
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewParent
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.eventbatch.trimRange
import app.feed.FullscreenFeedVideoFragment
import com.google.android.material.resources.MaterialAttributes as FeatureFlags
import app.home.VideoContainer
import listeners.PostActionListener
import app.player2.AdapterHost
import app.player2.PlaybackSettingsViewModel
import app.player2.PlayerViewModel
import app.search2.SearchPostModel
import app.ui.ConsentPurposes
import app.ui.videoplayer.BaseVideoViewHolder
import app.ui.videoplayer.VideoViewHolder
import app.util2.ChildAttachListener
import app.util2.DelayedRemovalListener
import app.util2.ScrollListener
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.ApiExceptionUtil as g0_2
import com.google.android.gms.internal.flags.zzd
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.top.SimplePost
import contracts.UtilityContract
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.createFontFamilyResolver
import kotlinx.serialization.json.JsonElement as JsonValue
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import kotlinx.serialization.json.JsonObjectBuilder as ObjectBuilder
import numbers.NumberText
import androidx.core.graphics.PathParser as PathSegment
import primitives.DigitTable
import app.ints.IntArrayView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.focus.searchBeyondBounds
import androidx.compose.ui.geometry.Rect as BoundsRect
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.relocation.bringIntoView
import com.google.android.gms.tasks.TaskCompletionSource as TaskResultSink
import com.google.common.base.Strings as LenientText
import androidx.work.BackoffPolicy as RetryPolicy
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Callable
import java.util.regex.Pattern

/**
 * Has no members of its own; everything sits in the companion, so callers never need an instance.
 */
abstract class AppUtils : UtilityContract {

    companion object {

        @JvmField
        var consentManager: ConsentPurposes? = null

        @JvmField
        var initialized = false

        /**
         * Cache for SharedPreferences(context): once non-null, every later call returns this
         * object, whatever context it gets.
         */
        @JvmField
        var preferences: SharedPreferences? = null

        /**
         * The kotlinx put returns the element that was stored under key before, or null if there
         * was none. A null value stores JsonNull rather than skipping the key.
         */
        @JvmStatic
        fun ObjectBuilder.string(key: String, value: String?): JsonValue? = put(key, value)

        /**
         * Same as string but discards the previous element; a null value is stored as JsonNull.
         */
        @JvmStatic
        fun ObjectBuilder.boolean(key: String, value: Boolean?) {
            put(key, value)
        }

        @JvmStatic
        fun ObjectBuilder.number(key: String, value: Number?) {
            put(key, value)
        }

        /**
         * The nested object is built by running body on a fresh builder, and the result is stored
         * under key, replacing any earlier value.
         */
        @JvmStatic
        fun ObjectBuilder.`object`(key: String, body: ObjectBuilder.() -> Unit) {
            putJsonObject(key, body)
        }

        /**
         * Writes straight to standard error rather than to the Android log; a null message prints
         * as "SLF4J: null".
         */
        @JvmStatic
        fun logWarning(message: String?) {
            System.err.println("SLF4J: $message")
        }

        /**
         * Refreshes the item at the adapter's previous position. A holder found there is rebound
         * with the previous and current positions, and the slot that updateVisibleVideoPlayback
         * fills with isScreenLocked gets this model's hasFocus. adapterHost must also be a
         * RecyclerView.Adapter, or the cast at the end throws ClassCastException.
         */
        @JvmStatic
        fun PlaybackSettingsViewModel.pauseAndRefreshItem(
            recyclerView: RecyclerView,
            adapterHost: AdapterHost,
            viewModel: PlayerViewModel?,
            isOutsideScreenVisible: Boolean,
        ) {
            // previousPosition is read again for each bind argument, so the adapter must not
            // change it between these calls.
            val itemBeingDeleted: Int = adapterHost.previousPosition()
            val holder = recyclerView.findViewHolderForAdapterPosition(itemBeingDeleted)

            if (holder is VideoViewHolder) {
                holder.bind(
                    holder.post,
                    adapterHost.previousPosition(),
                    adapterHost.currentPosition(),
                    this.hasFocus,
                    isOutsideScreenVisible,
                )
            } else if (holder is BaseVideoViewHolder) {
                holder.bind(
                    holder.item,
                    adapterHost.previousPosition(),
                    adapterHost.currentPosition(),
                    this.hasFocus,
                    isOutsideScreenVisible,
                    null,
                )
            }

            // The player is paused only when a holder for that position is laid out; an off-screen
            // item still gets notifyItemChanged but leaves playback alone.
            if (holder != null && viewModel != null) {
                viewModel.player?.pause()
            }

            (adapterHost as RecyclerView.Adapter<*>).notifyItemChanged(itemBeingDeleted)
        }

        /**
         * Only a plain decimal integer counts. A hex integer, a boolean or a dimension returns
         * defaultValue, and so does an attribute that does not resolve. An attribute set to 5
         * gives 5.
         */
        @JvmStatic
        fun resolveIntAttribute(context: Context, attributeResId: Int, defaultValue: Int): Int {
            val value: TypedValue = FeatureFlags.resolve(context, attributeResId) ?: return defaultValue

            return if (value.type == TypedValue.TYPE_INT_DEC) {
                value.data
            } else defaultValue
        }

        /**
         * Resolves the theme attribute in one of three ways: a cubic-bezier(...) string becomes a
         * four-point PathInterpolator, a path(...) string becomes a path-based PathInterpolator,
         * and any other string is loaded as an interpolator resource through its resourceId. An
         * attribute missing from the theme returns fallbackInterpolator. A non-string value, or a
         * malformed easing, throws instead of falling back.
         */
        @JvmStatic
        fun resolveMotionEasing(
            context: Context,
            materialAttrEasingResId: Int,
            fallbackInterpolator: TimeInterpolator,
        ): TimeInterpolator {
            val value = TypedValue()

            if (!context.theme.resolveAttribute(materialAttrEasingResId, value, true)) {
                return fallbackInterpolator
            }

            // Resolution follows references, so only the final type is checked here.
            if (value.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException(
                    "Motion easing theme" +
                        " attribute must be an @interpolator resource for" +
                        " ?attr/motionEasing*Interpolator attributes or a string for" +
                        " ?attr/motionEasing* attributes.",
                )
            }

            val easing = java.lang.String.valueOf(value.string)
            if (isFunctionCall(easing, "cubic-bezier") || isFunctionCall(easing, "path")) {
                return if (isFunctionCall(easing, "cubic-bezier")) {
                    // "cubic-bezier(" is 13 characters long, so this drops the prefix and the
                    // closing parenthesis. For "cubic-bezier(0.2, 0, 0, 1)" it leaves "0.2, 0, 0,
                    // 1", which splits into four parts. Float parsing trims the spaces around each
                    // part.
                    val controlPointsString = easing.substring(13, easing.length - 1)
                    val controlPoints: Array<String> = Pattern.compile(",").split(controlPointsString)
                    if (controlPoints.size != 4) {
                        throw IllegalArgumentException(
                            "Motion easing theme" +
                                " attribute must have 4 control points if using bezier curve format;" +
                                " instead got: ${controlPoints.size}",
                        )
                    }
                    // Both X and Y values are limited to 0..1 by parseControlPoint, so
                    // overshooting curves are rejected with IllegalArgumentException. Text that is
                    // not a number throws NumberFormatException.
                    val controlPoint1X = parseControlPoint(controlPoints, 0)
                    val controlPoint1Y = parseControlPoint(controlPoints, 1)
                    val controlPoint2X = parseControlPoint(controlPoints, 2)
                    val controlPoint2Y = parseControlPoint(controlPoints, 3)
                    PathInterpolator(
                        controlPoint1X,
                        controlPoint1Y,
                        controlPoint2X,
                        controlPoint2Y,
                    )
                } else if (isFunctionCall(easing, "path")) {
                    val path = trimRange(1, 5, easing)
                    val path2 = Path()
                    // Only nodesToPath sits inside the try, so a parse failure there is rethrown
                    // with the path text. A failure in createNodesFromPathData propagates
                    // unwrapped. PathInterpolator then requires the path to start at (0,0) and end
                    // at (1,1).
                    val segments = PathSegment.createNodesFromPathData(path)
                    try {
                        PathSegment.nodesToPath(segments, path2)
                    } catch (e: RuntimeException) {
                        throw RuntimeException("Error in parsing $path", e)
                    }
                    PathInterpolator(path2)
                } else {
                    throw IllegalArgumentException("Invalid motion easing type: $easing")
                }
            } else {
                // Any string that is neither form, including a resolved interpolator resource,
                // ends up here and is loaded by id.
                return AnimationUtils.loadInterpolator(context, value.resourceId)
            }
        }

        /**
         * Closing half of the pair with releaseOrDetachSnapshot. The receiver is the snapshot that
         * was current before, snapshot is the one releaseOrDetachSnapshot returned, and
         * readObserver is the observer to restore.
         */
        @JvmStatic
        fun Snapshot?.setWriteObserver(snapshot: Snapshot, readObserver: ((Any) -> Unit)?) {
            Snapshot.restoreNonObservable(this, snapshot, readObserver)
        }

        /**
         * Saturates instead of wrapping: 3_000_000_000L gives 2147483647, and -3_000_000_000L
         * gives -2147483648. In-range values convert unchanged.
         */
        @JvmStatic
        fun Long.clampToInt(): Int {
            return when {
                this > Int.MAX_VALUE.toLong() -> Int.MAX_VALUE
                this < Int.MIN_VALUE.toLong() -> Int.MIN_VALUE
                else -> this.toInt()
            }
        }

        /**
         * The nearest enclosing focus target that shares this node's beyond-bounds layout parent
         * owns the request, and null is returned. Otherwise the lazy layout grows one item at a
         * time in the given focus direction, and block runs after each remeasure until it returns
         * non-null.
         */
        @JvmStatic
        internal fun <T> FocusTargetNode.visitBeyondBoundsItems(direction: Int, block: (Any) -> T?): T? =
            searchBeyondBounds(FocusDirection(direction)) { block(this) }

        /**
         * Completes the sink exactly once. On success the result is set even when null; otherwise
         * it fails with the exception that g0_2.fromStatus builds from status. Completing the same
         * sink a second time throws.
         */
        @JvmStatic
        fun <T> completeTaskResult(status: Status, result: T?, resultSink: TaskResultSink<T?>) {
            if (status.isSuccess) {
                resultSink.setResult(result)
            } else {
                resultSink.setException(g0_2.fromStatus(status))
            }
        }

        // extension function to handle the scroll listener
        @JvmStatic
        fun RecyclerView.attachScrollListeners(
            scrollStateHolder: PlaybackSettingsViewModel,
            actionListener: PostActionListener,
            visibilityState: VideoContainer,
            isScreenLocked: Boolean,
        ) {
            // With no item animator, notifyItemChanged rebinds holders without running change
            // animations. Each call adds the three listeners again, so attaching twice to the same
            // RecyclerView doubles every callback.
            itemAnimator = null
            this.addOnChildAttachStateChangeListener(DelayedRemovalListener(this, scrollStateHolder, actionListener, visibilityState, isScreenLocked))
            this.addOnChildAttachStateChangeListener(ChildAttachListener(visibilityState, this))
            this.addOnScrollListener(ScrollListener(visibilityState, scrollStateHolder, isScreenLocked, actionListener))
        }

        /**
         * An IntArrayView returns a copy of only its start..end window of the backing array. Any
         * other collection is boxed into an array and each Number is truncated by toInt, so 2.9
         * becomes 2 and a Long outside Int range wraps.
         */
        @JvmStatic
        val Collection<Number>.asIntArray: IntArray
            get() = if (this is IntArrayView) {
                Arrays.copyOfRange(this.values, this.start, this.end)
            } else {
                toTypedArray().let { boxed -> IntArray(boxed.size) { boxed[it].toInt() } }
            }

        /**
         * Authors are joined with ", ", so ["A", "B"] gives "A, B". An empty list, or one that
         * joins to an empty string such as [""], gives "N/A". The last two arguments are always
         * false and 0.
         */
        @JvmStatic
        fun SearchPostModel.toSimplePost(): SimplePost {
            return SimplePost(
                this.id,
                this.title,
                this.url,
                this.thumbnail,
                this.authorsNames.joinToString(", ").ifEmpty { "N/A" },
                false,
                0,
            )
        }

        /**
         * The upper 32 bits hold the raw float bits of the X radius and the lower 32 bits those of
         * Y. Equal radii print the one-value circular form. Because NaN never equals NaN, NaN
         * radii always print the elliptical form.
         */
        @JvmStatic
        fun Long.toStringAsCornerRadiusValue(): String {
            val cornerX = Float.fromBits((this shr 32).toInt())
            val cornerY = Float.fromBits((this and 0xffffffffL).toInt())

            return if (cornerX == cornerY) {
                "CornerRadius.circular(${NumberText.format(cornerX)})"
            } else {
                "CornerRadius.elliptical(${NumberText.format(cornerX)}, ${NumberText.format(cornerY)})"
            }
        }

        /**
         * Parses a signed decimal Int without exceptions and returns null on any failure. Digits
         * are accumulated as a negative Long so the full negative range fits, and the sign is
         * applied at the end. Only ASCII characters whose DigitTable entry is 0..9 count as
         * digits. "", "-" and "12a" give null. "-42" builds -4 then -42 and returns -42.
         * "2147483648" parses as a Long but does not fit an Int, so it returns null.
         */
        @JvmStatic
        fun String.toIntOrNull_(): Int? {
            var parsed: Long? = null
            if (this.isNotEmpty()) {
                val start = if (this[0] == '-') 1 else 0
                if (start != length) {
                    var index = start + 1
                    val firstChar = this[start]
                    val firstDigit = if (firstChar < '\u0080') DigitTable.digits[firstChar.code].toInt() else -1
                    if (firstDigit >= 0 && firstDigit < 10) {
                        val radix = 10L
                        var accumulator = -firstDigit.toLong()
                        val limitBeforeMul = Long.MIN_VALUE / radix
                        while (true) {
                            if (index >= length) {
                                if (start != 0) {
                                    parsed = accumulator
                                } else if (accumulator != Long.MIN_VALUE) {
                                    parsed = -accumulator
                                }
                                break
                            }
                            val currentChar = this[index++]
                            val digit = if (currentChar < '\u0080') DigitTable.digits[currentChar.code].toInt() else -1
                            // Stops before accumulator * 10 could pass Long.MIN_VALUE. A break
                            // here leaves parsed null, so an overflowing string or one with a
                            // non-digit returns null.
                            if (digit < 0 || digit >= 10 || accumulator < limitBeforeMul) {
                                break
                            }
                            val multiplied = accumulator * radix
                            // Second overflow guard: subtracting this digit from multiplied must
                            // not go below Long.MIN_VALUE.
                            if (multiplied < digit + Long.MIN_VALUE) {
                                break
                            }
                            accumulator = multiplied - digit
                        }
                    }
                }
            }

            // Narrowing succeeds only when the Long round-trips through Int unchanged.
            return if (parsed != null && parsed == parsed.toInt().toLong()) parsed.toInt() else null
        }

        // Keeps playback on the current item while it stays playable on screen,
        // otherwise moves it to the first playable visible item.
        @JvmStatic
        fun RecyclerView.updateVisibleVideoPlayback(
            visibilityState: VideoContainer,
            isScreenLocked: Boolean,
            isOutSideScreenVisible: Boolean,
            actionListener: PostActionListener,
        ) {
            // Nothing is rebound while the container disallows playback, and the same happens for
            // any adapter that is not an AdapterHost or any layout manager that is not linear.
            if (!visibilityState.isPlaybackAllowed()) return
            val adapter = this.adapter
            val layoutManager = this.layoutManager
            if (adapter !is AdapterHost || layoutManager !is LinearLayoutManager) return

            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            // Check the current item first
            val stickyPosition = adapter.currentPosition()
            val oldAdapterPosition = adapter.previousPosition()
            // When the current item is still visible and its holder allows playback, a holder
            // without a player is bound so it gets one, and a holder with a player is replayed its
            // playback state. Both cases return without touching other items. Any other holder
            // falls through to the scan below.
            if (stickyPosition in firstVisible..lastVisible) {
                val stickyHolder = this.findViewHolderForAdapterPosition(stickyPosition)
                if (stickyHolder is VideoViewHolder && stickyHolder.isPlaybackAllowed()) {
                    val player = stickyHolder.playerView.player
                    if (player == null) {
                        stickyHolder.bind(
                            stickyHolder.post,
                            oldAdapterPosition,
                            stickyPosition,
                            isScreenLocked,
                            isOutSideScreenVisible,
                        )
                        return
                    } else {
                        stickyHolder.onPlaybackStateChanged(player.playbackState)
                        return
                    }
                }

                if (stickyHolder is BaseVideoViewHolder && stickyHolder.isPlaybackAllowed()) {
                    val player = stickyHolder.playerView?.player
                    if (player == null) {
                        stickyHolder.bind(
                            stickyHolder.item,
                            oldAdapterPosition,
                            stickyPosition,
                            isScreenLocked,
                            isOutSideScreenVisible,
                            actionListener,
                        )
                        return
                    } else {
                        stickyHolder.onPlaybackStateChanged(player.playbackState)
                        return
                    }
                }
            }

            // Walk the visible range to find the first playable item
            var newAdapterPosition = -1
            for (i in firstVisible..lastVisible) {
                val holder = this.findViewHolderForAdapterPosition(i)

                // The scan takes the lowest visible position whose holder itself implements
                // VideoContainer and allows playback. newAdapterPosition stays -1 if none
                // qualifies.
                if (holder is VideoContainer && holder.isPlaybackAllowed()) {
                    newAdapterPosition = i
                    break
                }
            }

            // Update the previous item if it differs from the newly chosen position
            if (oldAdapterPosition != -1 && oldAdapterPosition != newAdapterPosition) {
                val oldHolder = this.findViewHolderForAdapterPosition(oldAdapterPosition)
                if (oldHolder is VideoViewHolder) {
                    oldHolder.bind(
                        oldHolder.post,
                        oldAdapterPosition,
                        newAdapterPosition,
                        isScreenLocked,
                        isOutSideScreenVisible,
                    )
                }
                if (oldHolder is BaseVideoViewHolder) {
                    oldHolder.bind(
                        oldHolder.item,
                        oldAdapterPosition,
                        newAdapterPosition,
                        isScreenLocked,
                        isOutSideScreenVisible,
                        actionListener,
                    )
                }
            }

            // Store the new current position and update its holder
            if (stickyPosition != newAdapterPosition) {
                // The current position is stored even when it is -1, which records that no visible
                // item is playable.
                adapter.setCurrentPosition(newAdapterPosition)

                if (newAdapterPosition != -1) {
                    val newHolder = this.findViewHolderForAdapterPosition(newAdapterPosition)
                    if (newHolder is VideoViewHolder) {
                        newHolder.bind(
                            newHolder.post,
                            oldAdapterPosition,
                            newAdapterPosition,
                            isScreenLocked,
                            isOutSideScreenVisible,
                        )
                    }
                    if (newHolder is BaseVideoViewHolder) {
                        newHolder.bind(
                            newHolder.item,
                            oldAdapterPosition,
                            newAdapterPosition,
                            isScreenLocked,
                            isOutSideScreenVisible,
                            actionListener,
                        )
                    }
                }
            }
        }

        /**
         * parent is only checked for null; the fraction itself comes from the view's global
         * visible rectangle. A 100x200 view with a 100x50 visible part gives 5000 / 20000 = 0.25.
         * A fully clipped view, or one with zero area, gives 0.
         */
        @JvmStatic
        fun View.visibleAreaFraction(parent: ViewParent?): Float {
            // If the view is not attached to a parent, it can't be visible.
            if (parent == null) return 0f

            // The total area of the view.
            val drawingRect = Rect()
            this.getDrawingRect(drawingRect)
            val preciseWidth = drawingRect.width()
            val preciseHeight = drawingRect.height()
            val totalArea = preciseWidth * preciseHeight

            val visibleRect = Rect()
            if (this.getGlobalVisibleRect(visibleRect, Point())) {
                val visibleHeight = visibleRect.height()
                val visibleWidth = visibleRect.width()
                val visibleArea = visibleHeight * visibleWidth

                // Avoid division by zero if the view has no area
                return if (totalArea > 0) {
                    visibleArea.toFloat() / totalArea
                } else {
                    0f
                }
            }

            return 0f
        }

        @JvmStatic
        @Throws(Exception::class)
        fun SharedPreferences(context: Context): SharedPreferences? {
            // Locking on the SharedPreferences class object makes concurrent first calls build the
            // cache only once. The context of the first successful call decides which file is
            // opened, in private mode (0). If the Callable fails or returns null, preferences
            // stays null and the next call tries again.
            synchronized(SharedPreferences::class.java) {
                if (preferences == null) {
                    preferences = zzd.zza(Callable { context.getSharedPreferences("google_sdk_flags", 0) })
                }
                return preferences
            }
        }

        @JvmStatic
        fun getConsentStatusMap(
            sharedPreferencesCMP: SharedPreferences?,
            sharedPreferencesOT: SharedPreferences?,
        ): String? {
            // Both arguments must be non-null or a NullPointerException is thrown, but only the
            // first is read. The result is null when the key has never been written.
            val statusMap = sharedPreferencesCMP!!.getString("OT_CMP_CONSENT_STATUS_MAP", null)
            sharedPreferencesOT!!
            return statusMap
        }

        @JvmStatic
        fun selectKeyName(nonCMPKeyName: String, cmpKeyName: String): String {
            // Returns cmpKeyName when c_2.a is true at call time, and nonCMPKeyName otherwise.
            return if (com.lansano.otpublishers.headless.cmp.c_2.a) cmpKeyName else nonCMPKeyName
        }

        /**
         * A typeface from oTConfiguration's map, looked up by family, wins outright and ends the
         * method. Otherwise a style of -1 takes the button's current typeface style, when it has
         * one. An empty properties.b then rebuilds the current typeface with that style, and a
         * non-empty one is passed to Typeface.create as the family name.
         */
        @JvmStatic
        fun applyTitleFont(
            textView: Button,
            properties: com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty,
            oTConfiguration: OTConfiguration?,
        ) {
            val family = properties.e
            var style = properties.d
            if (!family.isNullOrEmpty() && oTConfiguration != null) {
                val tempTypeface = oTConfiguration.getOtTypeFaceMap(family)
                if (tempTypeface != null) {
                    textView.typeface = tempTypeface
                    return
                }
            }
            if (style == -1) {
                if (textView.typeface != null) {
                    style = textView.typeface.style
                }
            }
            if (properties.b.isNullOrEmpty()) {
                textView.setTypeface(Typeface.create(textView.typeface, style))
            } else {
                textView.setTypeface(
                    Typeface.create(
                        properties.b,
                        style,
                    ),
                )
            }
        }

        @JvmStatic
        val SharedPreferences.isMultiProfileEnabled: Boolean
            get() = com.appsflyer.internal.g_2.s(false, this, "OT_ENABLE_MULTI_PROFILE")

        /**
         * Writes a presence marker first: 1 followed by the parcelable's fields with flags 0, or a
         * lone 0 for null. The reading side must read that int before deciding whether to read the
         * fields.
         */
        @JvmStatic
        fun Parcel.writeNullableParcelable(parcelable: Parcelable?) {
            if (parcelable != null) {
                writeInt(1)
                parcelable.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
        }

        /**
         * No values gives the shared immutable empty list. Otherwise the list is a view over the
         * whole vararg array, which asIntArray later copies back through its start..end window.
         */
        @JvmStatic
        fun asIntList(vararg values: Int): List<Int> =
            if (values.isEmpty()) {
                Collections.emptyList<Int>()
            } else {
                // IntArrayView is a raw list over the Int values.
                @Suppress("UNCHECKED_CAST")
                (IntArrayView(values, 0, values.size) as List<Int>)
            }

        /**
         * A detached node returns silently. Otherwise the nearest ancestor that can bring content
         * into view reveals bounds, or this node's own bounds when bounds gives null.
         */
        @JvmStatic
        suspend fun DelegatableNode.visitSuspendingAncestors_(bounds: () -> BoundsRect?) {
            bringIntoView(bounds)
        }

        /**
         * Picks the next run time in milliseconds from one of four branches, in priority order.
         * First, with a period start set and flex enabled: periodStartTime when stopReason is 0,
         * otherwise at least nextScheduleTimeMillis plus 900000 ms (15 minutes). Second, backoff:
         * delay times attempts when linear, or delay times 2^(attempts-1) otherwise, capped at
         * 18000000 ms (5 hours) and added to nextScheduleTimeMillis. Then a flex offset, and
         * finally a plain interval.
         */
        @JvmStatic
        fun computeBackoffDelay(
            isBackoffDelayDurationSet: Boolean,
            runAttemptCount: Int,
            backoffPolicy: RetryPolicy,
            backoffDelayDuration: Long,
            nextScheduleTimeMillis: Long,
            stopReason: Int,
            isFlexPolicySet: Boolean,
            intervalDuration: Long,
            runStartTime: Long,
            flexDuration: Long,
            periodStartTime: Long,
        ): Long {
            return if (periodStartTime != Long.MAX_VALUE && isFlexPolicySet) {
                if (stopReason == 0) {
                    periodStartTime
                } else {
                    periodStartTime.coerceAtLeast(nextScheduleTimeMillis + 900000L)
                }
            } else if (isBackoffDelayDurationSet) {
                when (backoffPolicy) {
                    // Example: with a 30000 ms delay on attempt 3, linear gives 90000 and
                    // exponential gives 30000 * 4 = 120000, before the cap and the base time are
                    // added. The exponential value is computed in Float, so large delays are
                    // rounded before the cap applies.
                    RetryPolicy.LINEAR -> backoffDelayDuration * runAttemptCount
                    else -> {
                        Math.scalb(
                            backoffDelayDuration.toFloat(),
                            runAttemptCount - 1,
                        ).toLong()
                    }
                }.coerceAtMost(18000000L) + nextScheduleTimeMillis
            } else if (isFlexPolicySet) {
                // Example: next 1000, interval 60000, flex 10000, runStartTime 4000 and stopReason
                // 0 give an offset of 61000. Since runStartTime differs from flexDuration, the
                // result is 10000 - 4000 + 61000 = 67000.
                val flexOffset = if (stopReason == 0) {
                    nextScheduleTimeMillis + intervalDuration
                } else {
                    nextScheduleTimeMillis + flexDuration
                }
                if (runStartTime != flexDuration && stopReason == 0) {
                    flexDuration - runStartTime + flexOffset
                } else {
                    flexOffset
                }
            } else {
                // -1 as the base schedule time means there is no next run, so the result is
                // Long.MAX_VALUE.
                if (nextScheduleTimeMillis == -1L) {
                    Long.MAX_VALUE
                } else {
                    nextScheduleTimeMillis + intervalDuration
                }
            }
        }

        /**
         * All conditions must hold: a HomeActivity, no FullscreenFeedVideoFragment in
         * fragment_container_outside, not full screen, not already in picture-in-picture, and
         * blocksPictureInPicture returning false.
         */
        @JvmStatic
        fun isEligibleForPip(isFullSc: Boolean, activity: FragmentActivity): Boolean {
            return activity is HomeActivity &&
                activity.supportFragmentManager.findFragmentById(R.id.fragment_container_outside) !is FullscreenFeedVideoFragment &&
                !isFullSc &&
                !activity.isInPictureInPictureMode && !activity.blocksPictureInPicture()
        }

        /**
         * Out-of-range input throws IllegalArgumentException, not ArithmeticException, with a
         * message such as "Out of range: 3000000000".
         */
        @JvmStatic
        fun Long.toIntExact(): Int {
            val result = toInt()
            require(result.toLong() == this) { LenientText.lenientFormat("Out of range: %s", this) }
            return result
        }

        @JvmStatic
        fun createDefaultLoader(context: Context): FontFamily.Resolver {
            // The resolver loads fonts through the context and, on API 31 and above, applies the
            // system font weight adjustment; older versions use 0.
            return createFontFamilyResolver(context)
        }

        @JvmStatic
        fun areLongsEqual(a: Long, b: Long): Boolean = a == b

        @JvmStatic
        fun getCurrentSnapshot(): Snapshot? = Snapshot.current

        /**
         * Sets bit 33 of the upper half and stores the value's float bits in the lower half. The
         * Double is narrowed to Float first, so 1.5 becomes 0x2_3FC0_0000 but digits beyond Float
         * precision are lost.
         */
        @JvmStatic
        fun Double.packDoubleToLong(): Long = packFloatWithType(8589934592L, this.toFloat())

        /**
         * The range is inclusive, so 0 and 1 are accepted and 1.2 throws IllegalArgumentException.
         * An offset past the array end throws an index exception.
         */
        @JvmStatic
        fun parseControlPoint(controlPoints: Array<String>, offset: Int): Float {
            val controlPoint = controlPoints[offset].toFloat()
            require(!(controlPoint < 0 || controlPoint > 1)) {
                ("Motion easing control point value must be between 0 and 1; instead got: $controlPoint")
            }
            return controlPoint
        }

        @JvmStatic
        fun findPreferredTrackName(player: Player, preferCC: Boolean): String? {
            // labels of supported text tracks that are not selected
            val languageCandidate = ArrayList<String>()
            // Only text-type groups the player supports are looked at, and inside them only
            // supported tracks with a non-empty label. The first selected label found in group
            // order is returned. Unselected labels are kept in order and are used only when
            // preferCC is true; otherwise the result is null.
            for (trackGroup in player.currentTracks.groups) {
                if (!trackGroup.isSupported || trackGroup.type != C.TRACK_TYPE_TEXT) {
                    continue
                }

                for (i in 0 until trackGroup.length) {
                    if (!trackGroup.isTrackSupported(i)) {
                        continue
                    }

                    val label = trackGroup.getTrackFormat(i).label
                    if (TextUtils.isEmpty(label)) {
                        continue
                    }
                    // a selected track wins immediately
                    if (trackGroup.isTrackSelected(i)) {
                        return label
                    } else {
                        languageCandidate.add(label!!)
                    }
                }
            }
            // otherwise fall back to the first candidate when preferCC is set
            if (!languageCandidate.isEmpty() && preferCC) {
                return languageCandidate[0]
            }
            return null
        }

        /**
         * Uses bit 32 as the type bit, unlike packDoubleToLong, which uses bit 33.
         */
        @JvmStatic
        fun Double.packDoubleToLongTypeOne(): Long = packFloatWithType(4294967296L, this.toFloat())

        /**
         * Goes through Float, so ints above 2^24 are rounded: 16777217 is packed as 16777216.
         */
        @JvmStatic
        fun Int.packInt(): Long {
            return packFloatWithType(4294967296L, this.toFloat())
        }

        /**
         * endIndex is exclusive and the first match wins. An empty range such as start >= end
         * gives -1, and indices outside the array throw.
         */
        @JvmStatic
        fun IntArray.indexOfInRange(x: Int, startIndex: Int, endIndex: Int): Int {
            for (index in startIndex until endIndex) if (this[index] == x) return index
            return -1
        }

        /**
         * Checks only the name, the opening parenthesis and the closing one, never the content.
         * "path()" matches, while "path" and "path(1) " do not.
         */
        @JvmStatic
        fun isFunctionCall(value: String, functionName: String): Boolean {
            return value.startsWith("$functionName(") && value.endsWith(")")
        }

        @JvmStatic
        fun Uri?.isMediaStoreUri(): Boolean {
            if (this == null) return false
            return ContentResolver.SCHEME_CONTENT == scheme && MediaStore.AUTHORITY == authority
        }

        /**
         * Opening half of the pair: makes a snapshot current without read observation and returns
         * the snapshot that setWriteObserver must later receive as its snapshot argument.
         */
        @JvmStatic
        fun Snapshot?.releaseOrDetachSnapshot(): Snapshot = Snapshot.makeCurrentNonObservable(this)

        /**
         * Runs block with this as the read observer: a transparent snapshot of the current thread
         * is reused with the observers merged, anything else gets a nested observing snapshot.
         */
        @JvmStatic
        fun <T> ((Any) -> Unit).runInGlobalSnapshot(block: () -> T): T = Snapshot.observe(this, null, block)

        /**
         * Float bits are masked to their low 32 bits because negative floats have negative raw
         * bits. For -1f the bits 0xBF800000 would otherwise sign-extend into the upper half and
         * wipe out typeBits.
         */
        @JvmStatic
        fun packFloatWithType(typeBits: Long, value: Float): Long {
            return typeBits or (value.toRawBits().toLong() and 0xffffffffL)
        }
    }
}
