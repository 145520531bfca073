/*
 * Stores one fixed-size block of semaphore waiter slots as a node of a segment chain, with the id
 * and the link to the previous segment kept by RegionContinuation. The slot count comes from
 * SemaphoreConstants.SEGMENT_SIZE.
 */
package app.sync;

import coroutines.internal.RegionContinuation;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

public final class SemaphoreSegment extends RegionContinuation {
    /**
     * One entry per waiter position in this segment; every slot starts null.
     */
    public final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        this.slots = new AtomicReferenceArray(SemaphoreConstants.SEGMENT_SIZE);
    }

    @Override
    public final int getSegmentSize() {
        return SemaphoreConstants.SEGMENT_SIZE;
    }

    @Override
    public final void markCancelled(int index, CoroutineContext context) {
        // The marker is written before onSlotCleaned runs, so the slot already reads as cancelled
        // then; index must be below SEGMENT_SIZE or the array throws.
        this.slots.set(index, SemaphoreConstants.CANCELLED);
        this.onSlotCleaned();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + "]";
    }
}
