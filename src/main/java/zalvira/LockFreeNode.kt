/*
 * Node of a doubly linked list whose links are read and swapped atomically through two shared
 * field updaters, so threads can unlink nodes without locks. A next link of Markers.CLOSED reads
 * as no successor. Subclasses mark dead nodes through isRemoved, and remove splices around runs of
 * them.
 */
package zalvira

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class LockFreeNode(prevNode: ListSegment?) {
    @Volatile
    private var `_next$volatile`: Any? = null

    @Volatile
    private var `_prev$volatile`: Any? = prevNode

    companion object {
        @JvmField
        val nextUpdater: AtomicReferenceFieldUpdater<LockFreeNode, Any> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeNode::class.java, Any::class.java, "_next\$volatile")

        @JvmField
        val prevUpdater: AtomicReferenceFieldUpdater<LockFreeNode, Any> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeNode::class.java, Any::class.java, "_prev\$volatile")
    }

    fun clearPrev() {
        prevUpdater.set(this, null)
    }

    fun nextNode(): LockFreeNode? {
        val next: Any? = nextUpdater.get(this)
        if (next === Markers.CLOSED) {
            return null
        }
        return next as LockFreeNode?
    }

    abstract fun isRemoved(): Boolean

    // Unlinks this node by connecting its nearest live neighbours to each other.
    fun remove() {
        // The tail node, whose next is null or CLOSED, is never unlinked.
        if (this.nextNode() == null) {
            return
        }
        outer@ while (true) {
            var prev = prevUpdater.get(this) as LockFreeNode?
            while (prev != null && prev.isRemoved()) {
                prev = prevUpdater.get(prev) as LockFreeNode?
            }
            var next = nextNode()!!
            while (next.isRemoved()) {
                // The walk stops at the tail even if it is removed.
                next = next.nextNode() ?: break
            }
            while (true) {
                val current: Any? = prevUpdater.get(next)
                // a cleared prev link stays cleared
                val newPrev = if (current == null) null else prev
                do {
                    // On success prev is pointed forward to next; if either endpoint became
                    // removed meanwhile, the splice restarts.
                    if (prevUpdater.compareAndSet(next, current, newPrev)) {
                        if (prev != null) {
                            nextUpdater.set(prev, next)
                        }
                        if (next.isRemoved() && next.nextNode() != null || prev != null && prev.isRemoved()) {
                            continue@outer
                        }
                        return
                    }
                } while (prevUpdater.get(next) === current)
            }
        }
    }
}
