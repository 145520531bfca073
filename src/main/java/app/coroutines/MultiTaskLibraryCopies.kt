// Kinds 0-6 and 8-14 of MultiTask, with the constructors that only they use (kinds 9, 12, 13):
// second copies of library code that the libraries on the class path hold (Room's connection
// manager opening the database 0; Compose foundation and runtime: bring-into-view scrolling 2, 8,
// lazy-list content 3, composition change recording 13, slot-table paths 14; kotlinx.coroutines
// synchronisation 1; Braze SDK request, configuration, geofence and in-app message code 4-6,
// 9-12). With them, the former else kind: another version of the app's post actions
// (posts.PostActions, which this app does not hold). No app code creates these kinds (the
// app creates kind 7, the newsletter toggle). Kept outside the build for good (README).
package app.coroutines

import callbacks.RectSupplier
import changes.ChangeList
import changes.PathReader
import checks.Preconditions
import androidx.compose.runtime.collection.MutableVector
import com.braze.Braze
import com.braze.configuration.CachedConfigurationProvider
import com.braze.enums.GeofenceTransitionType
import com.braze.events.IValueCallback
import com.braze.models.inappmessage.IInAppMessage
import com.lorlevex.news.server.json.golang.Post
import common.DriverHolder
import geometry.Bounds
import java.util.NoSuchElementException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.ranges.IntRange
import layout.Coordinates
import lazylist.IntervalContent
import lazylist.ItemProvider
import app.db.queries.ItemScope
import lazylist.LazyState
import observable.RangeHolder
import org.json.JSONArray
import org.json.JSONObject
import posts.PostActions
import relocation.BringIntoViewResponder
import runtime.Composition
import runtime.DerivedValue
import runtime.GroupAnchor
import runtime.InvalidationMap
import runtime.ScopeMarker
import runtime.SlotEditor
import scroll.BringIntoViewNode
import scroll.PendingRequest
import scroll.ScrollAnimation
import scroll.ViewportInfo
import sizes.IntSizes
import slots.GroupPaths
import slots.PathEntry
import slots.PathResult
import androidx.room.DatabaseConfiguration
import androidx.room.RoomDatabase.JournalMode
import androidx.sqlite.SQLiteDriver
import androidx.sqlite.execSQL
import sync.Action
import sync.Counter

// MultiTask's fields, as the constructors of kinds 9, 12 and 13 set them.
private class MultiTaskLibraryCopies {
    /**
     * Kind number that picks the branch in libraryCopies; the constructors here set only 12, 9 or
     * 13.
     */
    public val type : Int
    public val actOn : Any?
    public val curTrack : Any?
    public val prevRow : Any?

    public constructor(actOn: com.braze.configuration.d_2?, prevRow: String?, curTrack: Any?) {
        type = 12
        this.actOn = actOn
        this.prevRow = prevRow
        this.curTrack = curTrack
    }

    /**
     * Parameters are stored so that kind 9's call receives them in the order Braze.Z(prevRow,
     * actOn, curTrack).
     */
    public constructor(prevRow: String?, actOn: GeofenceTransitionType?, curTrack: Braze?) {
        type = 9
        this.prevRow = prevRow
        this.actOn = actOn
        this.curTrack = curTrack
    }

    /**
     * Kind 13 needs the composition, the change list to record into, and the invalidations to
     * compose with.
     */
    public constructor(actOn: Composition?, curTrack: ChangeList?, prevRow: InvalidationMap?, marker: ScopeMarker?) {
        type = 13
        this.actOn = actOn
        this.curTrack = curTrack
        this.prevRow = prevRow
    }
}

/**
 * Dispatches on type. Each branch casts the three untyped arguments to the types its kind expects,
 * so arguments of the wrong type end in a ClassCastException before any work is done.
 */
private fun libraryCopies(type: Int, actOn: Any?, curTrack: Any?, prevRow: Any?): Any? {
        if (type == 0) {
            val manager = actOn as PostRowAdapter
            val holder = curTrack as DriverHolder
            val fileName = prevRow as String

            // The flag is true only while initialize runs below, so a call that reaches here again
            // from inside initialization fails instead of recursing.
            if (manager.isInitializing) {
                throw IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?")
            }
            // The connection is opened before the check, so both paths below return this same
            // connection.
            val connection = (holder.driver as SQLiteDriver).open(fileName)
            if (!manager.isInitialized) {
                // First open: the flag is raised around initialize and lowered in finally, so a
                // failed attempt can be retried later.
                try {
                    manager.isInitializing = true
                    PostRowAdapter.initialize(manager, connection)
                } catch (e: Throwable) {
                    // On failure the freshly opened connection is closed before the error is
                    // rethrown, so nothing is left open.
                    connection.close()
                    throw e
                } finally {
                    manager.isInitializing = false
                }
            } else {
                // Later opens: WAL journaling uses synchronous NORMAL and every other journal mode
                // uses FULL. Then the connection is configured and the open callback runs, in that
                // order.
                if ((manager.configuration as DatabaseConfiguration).journalMode == JournalMode.WRITE_AHEAD_LOGGING) {
                    connection.execSQL("PRAGMA synchronous = NORMAL")
                } else {
                    connection.execSQL("PRAGMA synchronous = FULL")
                }
                PostRowAdapter.configureConnection(connection)
                (manager.openDelegate as OpenDelegate).onOpened(connection)
            }
            return connection
        }


        else if (type == 1) {

            val action = actOn as Action
            val counter = curTrack as Counter
            val expected = prevRow as Ref.IntRef

            // The action runs before the counter is touched.
            action.perform()
            val state: AtomicInteger = counter.state
            val element = expected.element
            var current: Int
            // Decrements the counter only while bits 27-30 hold the expected value.
            do {
                // Example: with element 3 and state 0x18000005, bits 27-30 hold 3, so the state
                // becomes 0x18000004. With any other element, the compare-and-set writes the same
                // value back and the loop ends.
                current = state.get()
            } while (!state.compareAndSet(current, if (((current ushr 27) and 0xf) == element) current - 1 else current))
            return Unit
        }


        else if (type == 2) {
            val node = actOn as BringIntoViewNode
            val animation = curTrack as ScrollAnimation
            val viewport = prevRow as ViewportInfo

            val requests = node.requests
            // Requests are taken from the end of the vector. Each one whose bounds are in view, or
            // are null, is removed and resumed. The loop stops at the first request still out of
            // view, or when the vector is empty.
            while (true) {
                val items = requests.items as MutableVector<*>
                var size = items.size
                if (size == 0) {
                    break
                }
                if (size == 0) {
                    throw NoSuchElementException("MutableVector is empty.")
                }
                size--
                val bounds = (items[size] as PendingRequest).currentBounds.invoke() as Bounds?
                if (if (bounds == null) false else !BringIntoViewNode.isInView(node, bounds, 0L, 0L, 3)) {
                    break
                }
                val vector = requests.items as MutableVector<*>
                (vector.removeAt(vector.size - 1) as PendingRequest).continuation.resumeWith(Result.success(Unit))
            }
            // Focus tracking ends once the focused bounds are in view.
            if (node.trackFocused) {
                val bounds = node.focusedBounds.invoke() as Bounds?
                if (bounds != null && BringIntoViewNode.isInView(node, bounds, 0L, 0L, 3)) {
                    node.trackFocused = false
                }
            }
            // The target is recomputed after the queue is trimmed, so it reflects only the
            // requests that are still pending.
            animation.target = BringIntoViewNode.computeTarget(node, viewport, 0L)
            return Unit
        }



        else if (type == 3) {
            val content = actOn as DerivedValue
            val state = curTrack as LazyState
            val scope = prevRow as ItemScope

            // The derived content is read on each call, so every provider is built from the
            // current content and the current nearest range.
            val value = content.value as IntervalContent
            val keyMap = com.lansano.otpublishers.headless.UI.UIProperty.e_2(
                (state.scrollPosition.nearestRange as RangeHolder).value as IntRange,
                value
            )
            return ItemProvider(state, value, scope, keyMap)
        }


        else if (type == 4) {
            // Kinds 4, 5 and 6 differ only in the type that the second argument is cast to before
            // it is passed on.
            val actOn = actOn as com.braze.requests.d_2
            val curTrack = curTrack as JSONArray
            val prevRow = prevRow as String

            return com.braze.requests.d_2.a(actOn, curTrack, prevRow)
        }

        else if (type == 5) {
            val actOn = actOn as com.braze.requests.d_2
            val curTrack = curTrack as com.braze.models.response.c_2
            val prevRow = prevRow as String

            return com.braze.requests.d_2.a(actOn, curTrack, prevRow)
        }


        else if (type == 6) {
            val actOn = actOn as com.braze.requests.d_2
            val curTrack = curTrack as IInAppMessage
            val prevRow = prevRow as String

            return com.braze.requests.d_2.a(actOn, curTrack, prevRow)
        }

        else if (type == 8) {
            val actOn = actOn as BringIntoViewResponder
            val curTrack = curTrack as Coordinates
            val prevRow = prevRow as RectSupplier

            // A null local rect makes the result null.
            val rect = BringIntoViewResponder.localRect(actOn, curTrack, prevRow)
            val result: Bounds?
            if (rect != null) {
                val node = actOn.node
                // A zero viewport size means the parents are not placed yet. That case goes to
                // Preconditions.fail before any offset is computed.
                if (IntSizes.isEqual(node.viewportSize, 0L)) {
                    Preconditions.fail("Expected BringIntoViewRequester to not be used before parents are placed.")
                }
                // Flips the sign bits of both packed coordinates of the offset.
                result = rect.translate(node.scrollOffset(rect, node.viewportSize, 0L) xor -0x7fffffff80000000L)
            } else {
                result = null
            }
            return result
        }


        else if (type == 9) {
            // Kinds 9, 10 and 11 only cast their arguments and pass them on.
            return Braze.Z(prevRow as String, actOn as GeofenceTransitionType, curTrack as Braze)
        }

        else if (type == 10) {
            return Braze.e1(actOn as List<*>, curTrack as Braze, prevRow as IValueCallback<*>)
        }


        else if (type == 11) {
            @Suppress("UNCHECKED_CAST")
            return com.braze.communication.e_2.a(
                actOn as com.braze.requests.util.c_2,
                curTrack as Map<String, String>,
                prevRow as JSONObject
            )
        }


        else if (type == 12) {
            val actOn = actOn as com.braze.configuration.d_2
            val prevRow = prevRow as String

            // curTrack is passed on without a cast.
            return CachedConfigurationProvider.c(actOn, prevRow, curTrack)
        }

        else if (type == 13) {
            val actOn = actOn as Composition
            val curTrack = curTrack as ChangeList
            val prevRow = prevRow as InvalidationMap

            // Each field is swapped in and restored by its own finally, innermost first. Even if
            // composeContent throws, the enabled flag, invalidations, group indexes, pending
            // entries and change list all return to their previous values.
            val tracker = actOn.changeTracker
            val previousList = tracker.changeList
            try {
                tracker.changeList = curTrack
                val previousInvalidations = actOn.invalidations
                val previousIndexes = actOn.groupIndexes
                val previousEntries = actOn.pendingEntries
                // Group indexes and pending entries are cleared for the duration of the call.
                actOn.groupIndexes = null
                actOn.pendingEntries = null
                try {
                    actOn.invalidations = prevRow
                    val previousEnabled = tracker.enabled
                    try {
                        // Change tracking is switched off while content is composed into the
                        // supplied change list.
                        tracker.enabled = false
                        actOn.composeContent(null, null)
                    } finally {
                        tracker.enabled = previousEnabled
                    }
                } finally {
                    actOn.invalidations = previousInvalidations
                    actOn.groupIndexes = previousIndexes
                    actOn.pendingEntries = previousEntries
                }
            } finally {
                tracker.changeList = previousList
            }
        }

        else if   (type == 14) {
            val actOn = actOn as GroupAnchor?
            val curTrack = curTrack as SlotEditor
            val prevRow = prevRow as PathReader

            // With no anchor the editor stays where it is. Otherwise it advances by the distance
            // from the current group to the anchor's index.
            var spaceBetween = 0
            if (actOn != null) {
                spaceBetween = curTrack.anchorIndex(actOn) - curTrack.currentGroup
                curTrack.advanceBy(spaceBetween)
            }

            val current = curTrack.currentGroup
            var key: Int? = null
            @Suppress("UNCHECKED_CAST")
            val endOfLine = GroupPaths.collect(curTrack, null, current, null) as List<PathEntry>
            val lastEntry = endOfLine.lastOrNull()
            if (lastEntry != null) {
                key = lastEntry.slot
            }
            @Suppress("UNCHECKED_CAST")
            var lineItems = prevRow.pathFrom(key) as List<PathEntry>
            // The reader's first entry is re-rooted at the last key of the collected path.
            if (key != null && !lineItems.isEmpty()) {
                val first = lineItems.first()
                val rest = lineItems.drop(1)
                val group = first.group
                lineItems = listOf(PathEntry(group, null, key)) + rest
            }
            // Example: a collected path [A, B] whose last slot is 7, and reader entries [X, Y],
            // give [A, B, PathEntry(X.group, null, 7), Y].
            return PathResult(endOfLine + lineItems)

        } else {
            val prevRow = prevRow as String
            val curTrack = curTrack as Post
            val actOn = actOn as PostActions

            // The post and its string are passed straight to the actions object, and the branch
            // returns Unit.
            actOn.handle(prevRow, curTrack)

            return Unit

        }
        // Reached only by kind 13, whose branch has no return of its own, so kind 13 yields null.
        return null
}
