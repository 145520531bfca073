// Kinds 0-11 of DispatchFunction2, with the constructor that only kind 7 uses: second copies of
// library code that the libraries on the class path hold (Compose foundation's lazy-list item
// content and measurement 1-3, the Compose runtime applier's slot-table moves 11, Kotlin's
// CombinedContext serialisation 6) and the Compose compiler's restart-group lambdas of composables
// whose bodies this app does not hold (0, 4, 5, 7-10: jg.g_2, f2_2, mn.b_2, t2_2 and
// minified content owners). No app code creates these kinds (the app creates kind 12, the paged
// subscription answer of PlaySubsRepository). Kept outside the build for good (README).
package app.ui2

import app.dispatch2.EventTracker
import androidx.compose.foundation.gestures.Orientation as e1_2
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListItemProvider
import androidx.compose.foundation.lazy.LazyListMeasureResult
import androidx.compose.foundation.lazy.LazyListMeasuredItem
import androidx.compose.foundation.lazy.LazyListMeasuredItemProvider
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset
import androidx.collection.IntList
import androidx.collection.emptyIntList
import androidx.collection.mutableIntListOf
import androidx.compose.foundation.lazy.layout.LazyLayoutBeyondBoundsInfo
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutNearestRangeState
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.foundation.lazy.layout.findIndexByKey
import app.db.queries.q_2
import app.callbacks.a0_2
import app.callbacks.s0_2
import app.callbacks.u_2
import app.callbacks.v_2
import androidx.compose.ui.Modifier as m_2
import app.article.f2_2
import app.article.w4
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlin.math.sign
import app.ui.content.a2_2
import app.ui.content.j0_2
import app.ui.content.o0_2
import app.ui.content.t2_2
import androidx.compose.ui.text.TextStyle as k0_2
import t0.k2_2
import t0.n0_2
import t0.o2_2
import androidx.compose.runtime.Composer as p_2
import t0.u2_2
import androidx.compose.foundation.checkScrollableContainerConstraints
import androidx.compose.foundation.internal.throwIllegalArgumentException
import androidx.compose.foundation.internal.throwIllegalArgumentExceptionForNullCheck
import androidx.compose.foundation.internal.throwIllegalStateException
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.offset

// DispatchFunction2's constructor for kind 7, with the three fields it sets:
private class DispatchFunction2LibraryCopies {
    /**
     * Every instance has kind 7, because the class has a single constructor, it sets this value,
     * and the field is a val that nothing else assigns.
     */
    val kind: Int
    /**
     * Holds the modifier. Kind 7 below reads first as m_2 and second as the String, so the
     * constructor's parameter names and these fields must stay in step with those casts.
     */
    val first: Any?
    val second: Any?

    constructor(second: String, first: m_2, flags: Int) {
        // The constructor fixes the kind rather than taking it, so it cannot build any other kind.
        kind = 7
        // The string goes to second and the modifier to first. This order is the reverse of the
        // parameter list, and kind 7's casts rely on it.
        this.second = second
        this.first = first
    }
}


/**
 * first and second are stored operands; p1 and p2 are call arguments whose types depend on kind
 * (for the composable kinds p1 is the Composer and p2, where read, the changed flags). Kind 2
 * returns its LazyListMeasureResult, kinds 0, 1 and 3 to 11 return Unit, and any other kind gives
 * null. A wrong pairing of kind and argument types fails at the first cast with a
 * ClassCastException.
 */
private fun libraryCopies(kind: Int, first: Any?, second: Any?, p1: Any?, p2: Any?): Any? = when (kind) {
            // Kind 0 passes the stored modifier and click function, with p1 as the Composer and a
            // flags value built by updateChangedFlags, to jg.g_2.b. p2 is not read.
            0 -> {
                val modifier = first as m_2
                val onClick = second as Function0<*>
                jg.g_2.b(modifier, onClick, p1 as p_2, androidx.compose.runtime.updateChangedFlags(7))
                return Unit
            }
            // Kind 1 composes one lazy item, found by its key. It re-checks the cached index
            // against the current provider before composing, so an item keeps its content when
            // other items are inserted or removed around it.
            1 -> {
                val contentFactory = first as v_2
                val cachedContent = second as u_2
                val key = cachedContent.a
                val changed = p2 as Int
                // The low two bits of changed decide whether the body may be skipped. For example,
                // changed 2 gives false, so shouldExecute runs the body only when the composer is
                // not skipping. Changed 0, 1 or 3 gives true, so the body runs.
                val shouldExecute = (changed and 3) != 2
                val composer = p1 as p_2
                if (composer.shouldExecute(shouldExecute, changed and 1)) {
                    // The provider is taken from contentFactory.b on each pass, so the index check
                    // below always sees the current item count and keys.
                    val itemProvider = contentFactory.b.invoke() as LazyLayoutItemProvider
                    var index = cachedContent.c
                    // The cached index is stale when it is out of range or points at another key.
                    if (index >= itemProvider.itemCount || itemProvider.getKey(index) != key) {
                        // getIndex gives -1 when the key is no longer in the list. In that case
                        // the cache is left as it was. For example, a cached index 5 with only 4
                        // items and a missing key leaves c at 5 and composes nothing.
                        index = itemProvider.getIndex(key)
                        if (index != -1) {
                            cachedContent.c = index
                        }
                    }
                    if (index != -1) {
                        // The found and not-found cases open replace groups with different keys,
                        // so the composer never treats the item's content and the empty branch as
                        // the same group. Both branches reach the shared endReplaceGroup below.
                        composer.startReplaceGroup(-1664741271)
                        // The item is composed at its current index with its key, so content stays
                        // tied to the key rather than to the position.
                        i0.m_2.d(itemProvider, contentFactory.a, index, key, composer, 0)
                    } else {
                        composer.startReplaceGroup(-1668376610)
                    }
                    composer.endReplaceGroup()
                    val contentChanged = composer.changed(cachedContent)
                    var effect = composer.rememberedValue()
                    // A new effect is created and remembered only when cachedContent changed or
                    // nothing was remembered yet. Otherwise the stored value is reused.
                    if (contentChanged || effect == p_2.Empty) {
                        effect = hn.h_2(cachedContent, 1)
                        composer.updateRememberedValue(effect)
                    }
                    n0_2.b(key, effect as Function1<Any?, Any?>, composer)
                } else {
                    // When the body is skipped, the composer jumps past this group and keeps what
                    // was composed before.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // Kind 2 takes p1 as the SubcomposeMeasureScope and p2 as the Constraints. It builds a
            // LazyListMeasureResult, hands it to state.f and returns it. Every path through the
            // item and empty branches reaches that call.
            2 -> {
                // Measures a vertically scrolling lazy list.
                val sizesEqual = IntSize(0, 0) == IntSize.Zero
                val contentFactory = first as v_2
                val policy = second as q_2
                val measureScope = p1 as SubcomposeMeasureScope
                // This scope is shared by the measured-item provider, the arrangement call and the
                // result, so all three measure with the same subcomposition scope.
                val scope = a0_2(contentFactory, measureScope)
                val constraints = p2 as Constraints
                val verticalArrangement = policy.d
                val contentPadding = policy.b
                val state = policy.a
                state.s.value
                val lookaheadActive: Boolean
                // lookaheadActive is true when state.b is set or this pass is a lookahead pass. It
                // later decides where the scroll to consume is read from, and it is passed to the
                // item animator.
                if (!state.b && !measureScope.isLookingAhead) {
                    lookaheadActive = false
                } else {
                    lookaheadActive = true
                }
                // This fails when the maximum height is unbounded, since a vertically scrolling
                // list cannot measure against infinite height.
                checkScrollableContainerConstraints(constraints, e1_2.Vertical)
                // Horizontal paddings are resolved with the layout direction, so start and end
                // follow right-to-left layouts. For example, 16 and 8 give a horizontal total of
                // 24.
                val startPadding: Int = with(measureScope) { contentPadding.b(layoutDirection).roundToPx() }
                val endPadding: Int = with(measureScope) { contentPadding.a(layoutDirection).roundToPx() }
                val beforeContentPadding: Int = with(measureScope) { contentPadding.d().roundToPx() }
                val totalVerticalPadding: Int = with(measureScope) { contentPadding.c().roundToPx() + beforeContentPadding }
                val totalHorizontalPadding = endPadding + startPadding
                // This equals contentPadding.c() in px. For example, d() = 8 and c() = 16 give a
                // total of 24 and afterContentPadding 16.
                val afterContentPadding = totalVerticalPadding - beforeContentPadding
                // The item area is the incoming constraints less all paddings. Constraints.offset
                // keeps the bounds from going below zero. For example, a maximum of 1080×1920 with
                // horizontal 32 and vertical 24 gives 1048×1896.
                val contentConstraints = constraints.offset(-totalHorizontalPadding, -totalVerticalPadding)
                val itemProvider = policy.c.invoke() as LazyListItemProvider
                val itemScope = itemProvider.itemScope
                val maxWidth = contentConstraints.maxWidth
                val maxHeight = contentConstraints.maxHeight
                // The item scope gets the content area's size, so items can size against the
                // list's inner bounds rather than the padded outer ones.
                itemScope.setMaxSize(maxWidth, maxHeight)
                if (verticalArrangement == null) {
                    // The arrangement is required here, because both the item spacing and the
                    // fits-in-viewport placement below read it.
                    throwIllegalArgumentExceptionForNullCheck("null verticalArrangement when isVertical == true")
                }
                // The arrangement's a() is rounded to whole pixels once. It is then used as the
                // trailing spacing of every item but the last, and a negative value lowers
                // minOffset below.
                val spaceBetweenItems: Int = with(measureScope) { verticalArrangement.a().roundToPx() }
                val itemsCount = itemProvider.itemCount
                // The main-axis space comes from the outer max height, not the offset constraints.
                // For example, 1920 with 24 of vertical padding gives 1896.
                val mainAxisAvailableSize = constraints.maxHeight - totalVerticalPadding
                val horizontalAlignment = policy.g
                val measureState = policy.a
                // Items are measured against contentConstraints and placed at the start and before
                // paddings; the last item gets no trailing spacing.
                val measuredItemProvider = object : LazyListMeasuredItemProvider(contentConstraints, true, itemProvider, scope) {
                    // Every measured item is vertical, takes the list's horizontal alignment, and
                    // is placed relative to the start and before paddings. Because of this, the
                    // positions computed later start at zero inside the padded area.
                    override fun createItem(
                        index: Int,
                        key: Any,
                        contentType: Any?,
                        placeables: List<Placeable>,
                        constraints: Constraints
                    ) = LazyListMeasuredItem(
                        index,
                        placeables,
                        true,
                        horizontalAlignment,
                        null,
                        measureScope.layoutDirection,
                        false,
                        beforeContentPadding,
                        afterContentPadding,
                        if (index == itemsCount - 1) 0 else spaceBetweenItems,
                        IntOffset(startPadding, beforeContentPadding),
                        key,
                        contentType,
                        measureState.n,
                        constraints
                    )
                }
                // Read the scroll position without registering snapshot reads.
                val snapshot = Snapshot.currentThreadSnapshot
                // The current read observer is saved so that it can be put back exactly as it was
                // once the non-observable block ends.
                val readObserver = if (snapshot != null) snapshot.readObserver else null
                val previousSnapshot = Snapshot.makeCurrentNonObservable(snapshot)
                var firstVisibleIndex = 0
                var firstVisibleOffset = 0
                try {
                    val scrollPosition = state.e
                    val oldIndex = (scrollPosition.b as MutableIntState).intValue
                    // findIndexByKey keeps oldIndex while the key still sits there, and otherwise
                    // looks the key up. For example, if two items are inserted above the
                    // remembered first item with key K at index 10, the index becomes 12. A key
                    // that is not found keeps 10.
                    firstVisibleIndex = findIndexByKey(itemProvider, scrollPosition.d, oldIndex)
                    if (oldIndex != firstVisibleIndex) {
                        (scrollPosition.b as MutableIntState).intValue = firstVisibleIndex
                        val nearestRange = scrollPosition.e as LazyLayoutNearestRangeState
                        // The range is rebuilt only when the remembered index changes. Its start
                        // is rounded down to a multiple of 30, and it spans 100 before it to 130
                        // after it, floored at 0. For example, firstVisibleIndex 157 gives 50
                        // until 280, and firstVisibleIndex 45 gives 0 until 160.
                        nearestRange.update(firstVisibleIndex)
                    }
                    firstVisibleOffset = (scrollPosition.c as MutableIntState).intValue
                } finally {
                    // Restoring in finally returns the caller's snapshot and observer even when
                    // the key lookup throws.
                    Snapshot.restoreNonObservable(snapshot, previousSnapshot, readObserver)
                }
                // Indexes of pinned items and of items kept for beyond-bounds layout.
                val pinnedItems = state.r
                val beyondBoundsInfo = state.o
                val intervals = beyondBoundsInfo.a
                val pinnedIndexes: List<Int>
                // With no beyond-bounds intervals and no pinned items, the extra-index list stays
                // empty and none of the work below runs.
                if (intervals.c == 0 && pinnedItems.a.isEmpty()) {
                    pinnedIndexes = emptyList()
                } else {
                    val indexes = ArrayList<Int>()
                    val beyondBoundsRange: IntProgression
                    // The range spans from the smallest interval start to the largest interval
                    // end. For example, intervals 3..7 and 5..12 with 10 items give 3..9, because
                    // the end is clamped to itemCount - 1.
                    if (beyondBoundsInfo.a.c != 0) {
                        val startCount = intervals.c
                        if (startCount == 0) {
                            throw NoSuchElementException("MutableVector is empty.")
                        }
                        val startContent = intervals.a
                        var minIndex = (startContent[0] as LazyLayoutBeyondBoundsInfo.Interval).start
                        for (i in 0 until startCount) {
                            val start = (startContent[i] as LazyLayoutBeyondBoundsInfo.Interval).start
                            if (start < minIndex) {
                                minIndex = start
                            }
                        }
                        // A negative start would mean measuring an item before index 0, so it is
                        // rejected.
                        if (minIndex < 0) {
                            throwIllegalArgumentException("negative minIndex")
                        }
                        val endCount = intervals.c
                        if (endCount == 0) {
                            throw NoSuchElementException("MutableVector is empty.")
                        }
                        val endContent = intervals.a
                        var maxIndex = (endContent[0] as LazyLayoutBeyondBoundsInfo.Interval).end
                        for (i in 0 until endCount) {
                            val end = (endContent[i] as LazyLayoutBeyondBoundsInfo.Interval).end
                            if (end > maxIndex) {
                                maxIndex = end
                            }
                        }
                        val lastAllowed = Math.min(maxIndex, itemProvider.itemCount - 1)
                        beyondBoundsRange = IntRange(minIndex, lastAllowed)
                    } else {
                        beyondBoundsRange = IntRange.EMPTY
                    }
                    val pinnedCount = pinnedItems.a.size
                    for (i in 0 until pinnedCount) {
                        val pinnedItem = pinnedItems.get(i) as LazyLayoutPinnedItemList.PinnedItem
                        val pinnedKey = pinnedItem.key
                        val pinnedIndex = findIndexByKey(itemProvider, pinnedKey, pinnedItem.index)
                        val rangeFirst = beyondBoundsRange.first
                        // A pinned index is added only when it lies outside the beyond-bounds
                        // range, because every index inside the range is added by the loop below.
                        // It must also lie within the item count. For example, with range 3..9 and
                        // 10 items, pin 1 is added, pin 5 is left to the range loop, and pin 15 is
                        // dropped.
                        if ((pinnedIndex > beyondBoundsRange.last || rangeFirst > pinnedIndex) &&
                            pinnedIndex >= 0 && pinnedIndex < itemProvider.itemCount
                        ) {
                            indexes.add(pinnedIndex)
                        }
                    }
                    // IntRange.EMPTY has first greater than last, so this loop adds nothing when
                    // there are no intervals. Pinned indexes come first in the list and range
                    // indexes after, so the list is not sorted.
                    var rangeIndex = beyondBoundsRange.first
                    val rangeLast = beyondBoundsRange.last
                    if (rangeIndex <= rangeLast) {
                        while (true) {
                            indexes.add(rangeIndex)
                            if (rangeIndex == rangeLast) {
                                break
                            }
                            rangeIndex++
                        }
                    }
                    pinnedIndexes = indexes
                }
                val scrollToBeConsumed: Float
                // A measure pass that is not lookahead, while lookahead is active, takes its
                // scroll from state.w.c. Any other pass takes the pending scroll kept in state.h.
                if (!measureScope.isLookingAhead && lookaheadActive) {
                    scrollToBeConsumed = ((state.w.c as z.i_2).b.value as Number).toFloat()
                } else {
                    scrollToBeConsumed = state.h
                }
                val itemAnimator = state.n
                val isLookingAhead = measureScope.isLookingAhead
                val coroutineScope = policy.e
                val placementScopeInvalidator = state.v
                val stickyItemsPlacement = policy.f
                // Both paddings feed offsets that must not be negative, so they are checked before
                // any item is measured.
                if (beforeContentPadding < 0) {
                    throwIllegalArgumentException("invalid beforeContentPadding")
                }
                if (afterContentPadding < 0) {
                    throwIllegalArgumentException("invalid afterContentPadding")
                }
                val keyIndexMap = measuredItemProvider.keyIndexMap
                val result: LazyListMeasureResult
                if (itemsCount > 0) {
                    // When the list has shrunk below the remembered index, the last item becomes
                    // the first visible item at offset 0. For example, index 20 with 15 items
                    // becomes 14.
                    if (firstVisibleIndex >= itemsCount) {
                        firstVisibleIndex = itemsCount - 1
                        firstVisibleOffset = 0
                    }
                    // A positive scroll moves the content up, so it lowers the first item's
                    // offset. At index 0 the list cannot go above its start. For example, offset
                    // 30 and scroll 50 give -20, so only 30 of the 50 is kept as the delta and the
                    // offset becomes 0.
                    var scrollDelta = Math.round(scrollToBeConsumed)
                    var currentFirstItemScrollOffset = firstVisibleOffset - scrollDelta
                    if (firstVisibleIndex == 0 && currentFirstItemScrollOffset < 0) {
                        scrollDelta += currentFirstItemScrollOffset
                        currentFirstItemScrollOffset = 0
                    }
                    val visibleItems = ArrayDeque<LazyListMeasuredItem>()
                    var viewportStartOffset = -beforeContentPadding
                    // minOffset is the top edge that items must cover: the before padding, moved
                    // up further by negative spacing. For example, before padding 8 and spacing 4
                    // give -8, and spacing -4 gives -12.
                    val minOffset = viewportStartOffset + (if (spaceBetweenItems < 0) spaceBetweenItems else 0)
                    var adjustedOffset = currentFirstItemScrollOffset + minOffset
                    var maxCrossAxis = 0
                    var childConstraints = Constraints()
                    // Compose items before the first visible one until the start is filled.
                    while (true) {
                        // The child constraints are read again on each pass, and they are the ones
                        // used for every getAndMeasure below.
                        childConstraints = measuredItemProvider.childConstraints
                        if (adjustedOffset >= 0 || firstVisibleIndex <= 0) {
                            break
                        }
                        // Items above the first visible one are composed until they cover the
                        // before padding and any upward scroll. For example, index 5 with adjusted
                        // offset -8 composes item 4 and adds its size with spacing.
                        firstVisibleIndex--
                        val item = measuredItemProvider.getAndMeasure(firstVisibleIndex, childConstraints)
                        visibleItems.add(0, item)
                        maxCrossAxis = Math.max(maxCrossAxis, item.crossAxisSize)
                        adjustedOffset += item.mainAxisSizeWithSpacings
                    }
                    // When index 0 is reached before the top is covered, the remaining shortfall
                    // is taken off the scroll delta, so the list stops at its first item.
                    if (adjustedOffset < minOffset) {
                        scrollDelta -= minOffset - adjustedOffset
                        adjustedOffset = minOffset
                    }
                    // From here on firstItemOffset is zero or positive: it is how far the first
                    // composed item starts above minOffset.
                    var firstItemOffset = adjustedOffset - minOffset
                    val viewportEndOffset = mainAxisAvailableSize + afterContentPadding
                    // The viewport end includes the after padding. For example, 1896 available
                    // plus 16 gives 1912. It is floored at 0 so that a negative size still lets
                    // the loops end.
                    val maxMainAxis = viewportEndOffset.coerceAtLeast(0)
                    var currentMainAxisOffset = -firstItemOffset
                    var index = firstVisibleIndex
                    var position = 0
                    var remeasureNeeded = false
                    while (position < visibleItems.size) {
                        // Items composed above the start that already lie wholly past the viewport
                        // end are dropped, and a second measure is requested. This happens only
                        // when the viewport is smaller than the scroll that was absorbed.
                        if (currentMainAxisOffset >= maxMainAxis) {
                            visibleItems.removeAt(position)
                            remeasureNeeded = true
                            continue
                        }
                        // index advances with each item that is kept, so afterwards it names the
                        // first item not yet composed.
                        index++
                        currentMainAxisOffset += visibleItems.get(position).mainAxisSizeWithSpacings
                        position++
                    }
                    // Compose items after the last one until the viewport is filled.
                    while (index < itemsCount &&
                        (currentMainAxisOffset < maxMainAxis || currentMainAxisOffset <= 0 || visibleItems.isEmpty())
                    ) {
                        val item = measuredItemProvider.getAndMeasure(index, childConstraints)
                        val itemSize = item.mainAxisSizeWithSpacings
                        currentMainAxisOffset += itemSize
                        // An item that ends at or above minOffset, other than the last item, is
                        // not kept, and the first visible index moves past it. For example,
                        // firstItemOffset 50 and a 30px item leave the offset at 20 and skip that
                        // item.
                        if (currentMainAxisOffset <= minOffset && index != itemsCount - 1) {
                            firstItemOffset -= itemSize
                            firstVisibleIndex = index + 1
                            remeasureNeeded = true
                        } else {
                            maxCrossAxis = Math.max(maxCrossAxis, item.crossAxisSize)
                            visibleItems.add(item)
                        }
                        index++
                    }
                    val finalScrollDelta: Int
                    // Content that ends above the viewport's bottom is pulled down. For example,
                    // 1500 of 1896 gives 396 to scroll back, and items above are composed until
                    // the first offset reaches the before padding or index 0.
                    if (currentMainAxisOffset < mainAxisAvailableSize) {
                        val toScrollBack = mainAxisAvailableSize - currentMainAxisOffset
                        currentMainAxisOffset += toScrollBack
                        firstItemOffset -= toScrollBack
                        while (firstItemOffset < beforeContentPadding && firstVisibleIndex > 0) {
                            firstVisibleIndex--
                            val item = measuredItemProvider.getAndMeasure(firstVisibleIndex, childConstraints)
                            visibleItems.add(0, item)
                            maxCrossAxis = Math.max(maxCrossAxis, item.crossAxisSize)
                            firstItemOffset += item.mainAxisSizeWithSpacings
                        }
                        var scrolledBack = toScrollBack + scrollDelta
                        // At index 0 a remaining negative offset is clamped, and the scroll back
                        // and the total size shrink by that amount, so the first item never starts
                        // below the top.
                        if (firstItemOffset < 0) {
                            scrolledBack += firstItemOffset
                            currentMainAxisOffset += firstItemOffset
                            firstItemOffset = 0
                        }
                        finalScrollDelta = scrolledBack
                    } else {
                        finalScrollDelta = scrollDelta
                    }
                    val consumedScroll: Float
                    // The actual delta is reported as consumed only when it has the same sign and
                    // no larger size than the request. For example, a request of 100 that moves 60
                    // consumes 60 and leaves 40. A request of 100 that moves 120 reports the full
                    // 100.
                    if (Math.round(scrollToBeConsumed).sign == finalScrollDelta.sign &&
                        Math.abs(Math.round(scrollToBeConsumed)) >= Math.abs(finalScrollDelta)
                    ) {
                        consumedScroll = finalScrollDelta.toFloat()
                    } else {
                        consumedScroll = scrollToBeConsumed
                    }
                    val unconsumedScroll = scrollToBeConsumed - consumedScroll
                    var scrollBackAmount = 0.0f
                    // Only in lookahead, when more was scrolled back than requested and nothing is
                    // left over, is that excess kept as the scroll-back amount.
                    if (isLookingAhead && finalScrollDelta > scrollDelta && unconsumedScroll <= 0.0f) {
                        scrollBackAmount = finalScrollDelta - scrollDelta + unconsumedScroll
                    }
                    if (firstItemOffset < 0) {
                        throwIllegalArgumentException("negative currentFirstItemScrollOffset")
                    }
                    // Visible items are placed from this offset downward, so the first composed
                    // item starts firstItemOffset pixels above the top.
                    var itemsScrollOffset = -firstItemOffset
                    var firstItem = visibleItems.first()
                    // The first item drawn may lie partly inside the start padding.
                    if (beforeContentPadding > 0 || spaceBetweenItems < 0) {
                        val visibleCount = visibleItems.size
                        var visiblePosition = 0
                        // firstItem moves forward past items that fit wholly inside the remaining
                        // offset, and the offset shrinks by each one's size. For example, offset
                        // 50 with sizes 30 and 40 skips the first item and ends at the second with
                        // offset 20.
                        while (visiblePosition < visibleCount) {
                            val itemSize = visibleItems.get(visiblePosition).mainAxisSizeWithSpacings
                            if (firstItemOffset == 0 || itemSize > firstItemOffset ||
                                visiblePosition == visibleItems.lastIndex
                            ) {
                                break
                            }
                            firstItemOffset -= itemSize
                            visiblePosition++
                            firstItem = visibleItems.get(visiblePosition)
                        }
                    }
                    val extraStart = Math.max(0, firstVisibleIndex)
                    var beforeIndex = firstVisibleIndex - 1
                    var itemsBefore: ArrayList<LazyListMeasuredItem>? = null
                    if (extraStart <= beforeIndex) {
                        while (true) {
                            if (itemsBefore == null) {
                                itemsBefore = ArrayList()
                            }
                            itemsBefore.add(measuredItemProvider.getAndMeasure(beforeIndex, childConstraints))
                            if (beforeIndex == extraStart) {
                                break
                            }
                            beforeIndex--
                        }
                    }
                    var pinnedPosition = pinnedIndexes.size - 1
                    // The list is walked from its end, and only indexes before the first visible
                    // item are measured, so pinned items above the viewport are placed even though
                    // they are not on screen.
                    if (pinnedPosition >= 0) {
                        while (true) {
                            val nextPosition = pinnedPosition - 1
                            val pinnedIndex = pinnedIndexes.get(pinnedPosition)
                            if (pinnedIndex < extraStart) {
                                if (itemsBefore == null) {
                                    itemsBefore = ArrayList()
                                }
                                itemsBefore.add(measuredItemProvider.getAndMeasure(pinnedIndex, childConstraints))
                            }
                            if (nextPosition < 0) {
                                break
                            }
                            pinnedPosition = nextPosition
                        }
                    }
                    val extraItemsBefore: List<LazyListMeasuredItem> = itemsBefore ?: emptyList()
                    val beforeCount = extraItemsBefore.size
                    // Extra items widen the layout too, so a wide pinned item off screen still
                    // sets the width.
                    for (i in 0 until beforeCount) {
                        maxCrossAxis = Math.max(maxCrossAxis, extraItemsBefore.get(i).crossAxisSize)
                    }
                    var extraEnd = Math.min(visibleItems.last().index, itemsCount - 1)
                    var nextIndex = visibleItems.last().index + 1
                    var itemsAfter: ArrayList<LazyListMeasuredItem>? = null
                    if (nextIndex <= extraEnd) {
                        while (true) {
                            if (itemsAfter == null) {
                                itemsAfter = ArrayList()
                            }
                            itemsAfter.add(measuredItemProvider.getAndMeasure(nextIndex, childConstraints))
                            if (nextIndex == extraEnd) {
                                break
                            }
                            nextIndex++
                        }
                    }
                    if (itemsAfter != null && itemsAfter.last().index > extraEnd) {
                        extraEnd = itemsAfter.last().index
                    }
                    val pinnedCount = pinnedIndexes.size
                    // Indexes past the last visible item are measured in list order. Pinned or
                    // range indexes inside the visible span are already composed and are skipped.
                    for (i in 0 until pinnedCount) {
                        val pinnedIndex = pinnedIndexes.get(i)
                        if (pinnedIndex > extraEnd) {
                            if (itemsAfter == null) {
                                itemsAfter = ArrayList()
                            }
                            itemsAfter.add(measuredItemProvider.getAndMeasure(pinnedIndex, childConstraints))
                        }
                    }
                    val extraItemsAfter: List<LazyListMeasuredItem> = itemsAfter ?: emptyList()
                    val afterCount = extraItemsAfter.size
                    for (i in 0 until afterCount) {
                        maxCrossAxis = Math.max(maxCrossAxis, extraItemsAfter.get(i).crossAxisSize)
                    }
                    // True only when the start padding hid no item and no pinned extras exist. The
                    // info range below depends on this.
                    val noExtraItems = firstItem == visibleItems.first() &&
                        extraItemsBefore.isEmpty() && extraItemsAfter.isEmpty()
                    // The width is the widest item measured, including extras, and the height is
                    // the total main-axis size, both kept within the content constraints.
                    var layoutWidth = contentConstraints.constrainWidth(maxCrossAxis)
                    var layoutHeight = contentConstraints.constrainHeight(currentMainAxisOffset)
                    // The content fits when its total is below both the layout height and the
                    // available size. For example, three items totalling 600 in 1896 fit. Then no
                    // scroll offset may remain.
                    val fitsViewport = currentMainAxisOffset < Math.min(layoutHeight, mainAxisAvailableSize)
                    if (fitsViewport && itemsScrollOffset != 0) {
                        throwIllegalStateException("non-zero itemsScrollOffset")
                    }
                    val visibleCount = visibleItems.size
                    val leadingCount = extraItemsBefore.size + visibleCount
                    val trailingCount = extraItemsAfter.size
                    val positionedItems = ArrayList<LazyListMeasuredItem>(trailingCount + leadingCount)
                    if (fitsViewport) {
                        // Everything fits, so the arrangement decides the item positions.
                        if (!extraItemsBefore.isEmpty() || !extraItemsAfter.isEmpty()) {
                            throwIllegalArgumentException("no extra items")
                        }
                        val itemCount = visibleItems.size
                        val sizes = IntArray(itemCount)
                        for (i in 0 until itemCount) {
                            // The arrangement receives each item's size without spacing, because
                            // it adds its own gaps.
                            sizes[i] = visibleItems.get(i).size
                        }
                        val offsets = IntArray(itemCount)
                        if (verticalArrangement == null) {
                            throwIllegalArgumentExceptionForNullCheck("null verticalArrangement when isVertical == true")
                        }
                        // The arrangement fills offsets within layoutHeight, so a centred or
                        // spaced arrangement positions the items rather than stacking them.
                        verticalArrangement.b(layoutHeight, scope, sizes, offsets)
                        for (i in offsets.indices) {
                            val offset = offsets[i]
                            val item = visibleItems.get(i)
                            item.position(offset, layoutWidth, layoutHeight)
                            positionedItems.add(item)
                        }
                    } else {
                        val extraBeforeCount = extraItemsBefore.size
                        // Extras before the viewport are stacked upward from the scroll offset,
                        // each just above the previous one. Visible items and later extras follow
                        // downward. For example, offset -20 with 100px items places visible items
                        // at -20, 80 and 180, and one extra before at -120.
                        var beforeOffset = itemsScrollOffset
                        for (i in 0 until extraBeforeCount) {
                            val item = extraItemsBefore.get(i)
                            beforeOffset -= item.mainAxisSizeWithSpacings
                            item.position(beforeOffset, layoutWidth, layoutHeight)
                            positionedItems.add(item)
                        }
                        val itemCount = visibleItems.size
                        for (i in 0 until itemCount) {
                            val item = visibleItems.get(i)
                            item.position(itemsScrollOffset, layoutWidth, layoutHeight)
                            positionedItems.add(item)
                            itemsScrollOffset += item.mainAxisSizeWithSpacings
                        }
                        val extraAfterCount = extraItemsAfter.size
                        for (i in 0 until extraAfterCount) {
                            val item = extraItemsAfter.get(i)
                            item.position(itemsScrollOffset, layoutWidth, layoutHeight)
                            positionedItems.add(item)
                            itemsScrollOffset += item.mainAxisSizeWithSpacings
                        }
                    }
                    itemAnimator.b(
                        layoutWidth,
                        layoutHeight,
                        positionedItems,
                        keyIndexMap,
                        measuredItemProvider,
                        isLookingAhead,
                        lookaheadActive,
                        firstItemOffset,
                        currentMainAxisOffset
                    )
                    // itemAnimator.a and the size update run only outside lookahead, so a
                    // lookahead pass does not take the animator's follow-up step.
                    if (!isLookingAhead) {
                        itemAnimator.a()
                        if (!sizesEqual) {
                            // Math.max(x, 0L.toInt()) is max(x, 0). When the coerced height
                            // differs from the previous one, every positioned item's main-axis
                            // layout size is set to the new height.
                            layoutWidth = contentConstraints.constrainWidth(Math.max(layoutWidth, 0L.toInt()))
                            val newHeight = contentConstraints.constrainHeight(Math.max(layoutHeight, 0L.toInt()))
                            if (newHeight != layoutHeight) {
                                val positionedCount = positionedItems.size
                                for (i in 0 until positionedCount) {
                                    positionedItems.get(i).updateMainAxisLayoutSize(newHeight)
                                }
                            }
                            layoutHeight = newHeight
                        }
                    }
                    val firstVisibleItem = visibleItems.firstOrNull()
                    val firstVisibleItemIndex: Int
                    if (firstVisibleItem != null) {
                        firstVisibleItemIndex = firstVisibleItem.index
                    } else {
                        firstVisibleItemIndex = 0
                    }
                    val lastVisibleItem = visibleItems.lastOrNull()
                    val lastVisibleItemIndex = if (lastVisibleItem != null) lastVisibleItem.index else 0
                    val headerIndexes = emptyIntList()
                    val stickyItems: List<LazyListItemInfo>
                    if (stickyItemsPlacement != null && !positionedItems.isEmpty() && headerIndexes.size != 0) {
                        val headerCount = headerIndexes.size
                        // Pick the last header at or before the first visible item.
                        val stickyHeaders: IntList
                        if (lastVisibleItemIndex - firstVisibleItemIndex >= 0 && headerCount != 0) {
                            val headerRange = 0 until headerCount
                            var headerPosition = headerRange.first
                            val headerLast = headerRange.last
                            var headerIndex: Int
                            if (headerPosition <= headerLast) {
                                headerIndex = -1
                                while (headerIndexes[headerPosition] <= firstVisibleItemIndex) {
                                    headerIndex = headerIndexes[headerPosition]
                                    if (headerPosition == headerLast) {
                                        break
                                    }
                                    headerPosition++
                                }
                            } else {
                                headerIndex = -1
                            }
                            if (headerIndex == -1) {
                                stickyHeaders = emptyIntList()
                            } else {
                                stickyHeaders = mutableIntListOf(headerIndex)
                            }
                        } else {
                            stickyHeaders = headerIndexes
                        }
                        val stickingItems = ArrayList<LazyListItemInfo>()
                        stickyItems = stickingItems
                        val headerItems = ArrayList<LazyListMeasuredItem>(positionedItems.size)
                        val positionedCount = positionedItems.size
                        for (i in 0 until positionedCount) {
                            val item = positionedItems.get(i)
                            val itemIndex = item.index
                            val allHeaders = headerIndexes
                            val allHeaderCount = headerIndexes.size
                            for (j in 0 until allHeaderCount) {
                                if (allHeaders[j] == itemIndex) {
                                    headerItems.add(item)
                                    break
                                }
                            }
                        }
                        val stickyContent = stickyHeaders
                        val stickyCount = stickyHeaders.size
                        var stickyPosition = 0
                        while (stickyPosition < stickyCount) {
                            val stickyIndex = stickyContent[stickyPosition]
                            val currentCount = positionedItems.size
                            var scanPosition = 0
                            var existingPosition = 0
                            while (true) {
                                if (scanPosition >= currentCount) {
                                    existingPosition = -1
                                    break
                                }
                                val candidate = positionedItems.get(scanPosition)
                                scanPosition++
                                if (candidate.index == stickyIndex) {
                                    break
                                }
                                existingPosition++
                            }
                            val stickyEntry: LazyListItemInfo = if (existingPosition == -1) {
                                measuredItemProvider.getAndMeasure(stickyIndex, childConstraints)
                            } else {
                                positionedItems.removeAt(existingPosition)
                            }
                            val stickyItem = stickyEntry as LazyListMeasuredItem
                            val itemSize = stickyItem.mainAxisSizeWithSpacings
                            val existingOffset: Int
                            if (existingPosition == -1) {
                                existingOffset = Int.MIN_VALUE
                            } else {
                                // The y of getOffset(0) is read as the item's main-axis offset.
                                // Int.MIN_VALUE marks a header that had no position.
                                existingOffset = stickyItem.getOffset(0).y
                            }
                            val headerItemCount = headerItems.size
                            var headerItemPosition = 0
                            var nextHeader: LazyListMeasuredItem? = null
                            while (true) {
                                if (headerItemPosition >= headerItemCount) {
                                    nextHeader = null
                                    break
                                }
                                nextHeader = headerItems.get(headerItemPosition)
                                if (nextHeader.index != stickyIndex) {
                                    break
                                }
                                headerItemPosition++
                            }
                            val nextHeaderOffset: Int
                            if (nextHeader != null) {
                                nextHeaderOffset = nextHeader.getOffset(0).y
                            } else {
                                nextHeaderOffset = Int.MIN_VALUE
                            }
                            val savedOffset: Int
                            if (existingOffset == Int.MIN_VALUE) {
                                savedOffset = viewportStartOffset
                            } else {
                                savedOffset = viewportStartOffset
                                viewportStartOffset = Math.max(savedOffset, existingOffset)
                            }
                            if (nextHeaderOffset != Int.MIN_VALUE) {
                                viewportStartOffset = Math.min(viewportStartOffset, nextHeaderOffset - itemSize)
                            }
                            stickyItem.nonScrollableItem = true
                            stickyItem.position(viewportStartOffset, layoutWidth, layoutHeight)
                            stickingItems.add(stickyEntry)
                            stickyPosition++
                            viewportStartOffset = savedOffset
                        }
                    } else {
                        stickyItems = emptyList()
                    }
                    val firstInfoIndex: Int?
                    if (noExtraItems) {
                        // With no extras, the info range comes from the positioned items.
                        // Otherwise it comes from the visible items, so pinned extras are placed
                        // but left out of the reported range. For example, visible 4..9 with pin 1
                        // reports 4..9.
                        firstInfoIndex = positionedItems.firstOrNull()?.index
                    } else {
                        firstInfoIndex = visibleItems.firstOrNull()?.index
                    }
                    val lastInfoIndex: Int?
                    if (noExtraItems) {
                        lastInfoIndex = positionedItems.lastOrNull()?.index
                    } else {
                        lastInfoIndex = visibleItems.lastOrNull()?.index
                    }
                    // More content exists when items remain past the last one composed, or when
                    // the composed content runs past the viewport. For example, index 12 of 20
                    // items gives true.
                    val canScrollForward = index < itemsCount || currentMainAxisOffset > mainAxisAvailableSize
                    val placement = an.c_2(placementScopeInvalidator, positionedItems, stickyItems, isLookingAhead)
                    // The paddings are added back and the result is clamped to the incoming
                    // constraints. For example, a width of 1048 plus 32 gives 1080.
                    val measureResult = measureScope.layout(
                        constraints.constrainWidth(layoutWidth + totalHorizontalPadding),
                        constraints.constrainHeight(layoutHeight + totalVerticalPadding),
                        emptyMap(),
                        placement
                    )
                    // A missing index counts as 0, so an empty positioned list makes the filter
                    // range 0..0.
                    val infoStart = firstInfoIndex ?: 0
                    val infoEnd = lastInfoIndex ?: 0
                    val visibleItemsInfo: List<LazyListItemInfo>
                    // Sticky items come first. Positioned items inside infoStart..infoEnd are then
                    // added, and all are sorted by index.
                    if (positionedItems.isEmpty()) {
                        visibleItemsInfo = emptyList()
                    } else {
                        val infos = stickyItems.toMutableList()
                        val positionedCount = positionedItems.size
                        for (i in 0 until positionedCount) {
                            val item = positionedItems.get(i)
                            val itemIndex = item.index
                            if (infoStart <= itemIndex && itemIndex <= infoEnd) {
                                infos.add(item)
                            }
                        }
                        infos.sortWith(compareBy { it.index })
                        visibleItemsInfo = infos
                    }
                    result = LazyListMeasureResult(
                        firstItem,
                        firstItemOffset,
                        canScrollForward,
                        consumedScroll,
                        measureResult,
                        scrollBackAmount,
                        remeasureNeeded,
                        coroutineScope,
                        scope,
                        measuredItemProvider.childConstraints,
                        visibleItemsInfo,
                        viewportStartOffset,
                        viewportEndOffset,
                        itemsCount,
                        false,
                        e1_2.Vertical,
                        afterContentPadding,
                        spaceBetweenItems
                    )
                } else {
                    // With no items, the layout takes the content's minimum size, and the animator
                    // still gets an empty list, so items animated earlier are told that nothing is
                    // positioned.
                    var layoutWidth = contentConstraints.minWidth
                    var layoutHeight = contentConstraints.minHeight
                    itemAnimator.b(
                        layoutWidth,
                        layoutHeight,
                        ArrayList<Any?>(),
                        keyIndexMap,
                        measuredItemProvider,
                        isLookingAhead,
                        lookaheadActive,
                        0,
                        0
                    )
                    if (!isLookingAhead) {
                        itemAnimator.a()
                        if (!sizesEqual) {
                            layoutWidth = contentConstraints.constrainWidth(0L.toInt())
                            layoutHeight = contentConstraints.constrainHeight(0L.toInt())
                        }
                    }
                    val placement = f1.d_2(9)
                    val measureResult = measureScope.layout(
                        constraints.constrainWidth(layoutWidth + totalHorizontalPadding),
                        constraints.constrainHeight(layoutHeight + totalVerticalPadding),
                        emptyMap(),
                        placement
                    )
                    // The empty result reports no first item, no scroll consumed, and viewport
                    // edges taken from the paddings. For example, before padding 8 gives a start
                    // of -8, and 1896 plus 16 gives an end of 1912.
                    result = LazyListMeasureResult(
                        null,
                        0,
                        false,
                        0.0f,
                        measureResult,
                        0.0f,
                        false,
                        coroutineScope,
                        scope,
                        measuredItemProvider.childConstraints,
                        emptyList(),
                        -beforeContentPadding,
                        mainAxisAvailableSize + afterContentPadding,
                        0,
                        false,
                        e1_2.Vertical,
                        afterContentPadding,
                        spaceBetweenItems
                    )
                }
                // Both the item branch and the empty branch pass through here, so the state
                // receives every result, whether or not this is a lookahead pass.
                state.f(result, measureScope.isLookingAhead, false)
                return result
            }
            // Kind 3 runs the stored three-argument content with the item scope and the composer
            // under the same skip test as kind 1. For example, changed 2 skips when the composer
            // allows it.
            3 -> {
                val content = first as Function3<Any?, Any?, Any?, Any?>
                val itemScope = second as s0_2
                val changed = p2 as Int
                val shouldExecute = (changed and 3) != 2
                val composer = p1 as p_2
                if (composer.shouldExecute(shouldExecute, changed and 1)) {
                    // The content is always passed 0 as its own changed flags, whatever flags this
                    // group received.
                    content.invoke(itemScope, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            // Kinds 4 and 5 both pass first, second and the composer to f2_2. They differ only in
            // the member called (g or e) and the type expected of first.
            4 -> {
                val item = first as w4
                val onClick = second as Function0<*>
                f2_2.g(item, onClick, p1 as p_2, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            5 -> {
                val text = first as s2.g_2
                val onClick = second as Function0<*>
                f2_2.e(text, onClick, p1 as p_2, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            6 -> {
                // Each element of a combined context is stored at the next index of the array.
                val elements = first as Array<CoroutineContext>
                val index = second as Ref.IntRef
                p1 as Unit
                elements[index.element++] = p2 as CoroutineContext.Element
                return Unit
            }
            7 -> {
                // Kind 7 reads the fields the constructor set. The call takes the title before the
                // modifier, the reverse of how they are stored.
                val title = second as String
                val modifier = first as m_2
                mn.b_2.b(title, modifier, p1 as p_2, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            // Kinds 8 and 9 call a on the stored content, with second and the composer as
            // arguments.
            8 -> {
                val content = first as j0_2
                val tracker = second as EventTracker
                content.a(tracker, p1 as p_2, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            9 -> {
                val content = first as o0_2
                val argument = second as a2_2
                content.a(argument, p1 as p_2, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            // Kind 10 passes the text style before the two-argument content, with the composer, to
            // t2_2.a.
            10 -> {
                val textStyle = first as k0_2
                val content = second as Function2<*, *, *>
                t2_2.a(textStyle, content, p1 as p_2, androidx.compose.runtime.updateChangedFlags(1))
                return Unit
            }
            11 -> {
                // p1 is the slot, and p2's type chooses the work. An o2_2 value is ignored on
                // purpose, and any type not listed falls through the when with no effect.
                val applier = first as b1.c0_2
                val writer = second as u2_2
                val slot = p1 as Int
                when (p2) {
                    is t0.k -> (applier.e as v0.e_2).c(p2)
                    is o2_2 -> {}
                    is k2_2 -> {
                        // The k2_2 and t0.a2_2 cases both pass the writer, the slot and the value
                        // to t0.u_2.d before their own second step, so that call always comes
                        // first in both.
                        t0.u_2.d(writer, slot, p2)
                        applier.e(p2)
                    }
                    is t0.a2_2 -> {
                        t0.u_2.d(writer, slot, p2)
                        p2.d()
                    }
                }
                return Unit
            }
            else -> null
}
