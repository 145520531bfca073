package app.sync

/**
 * A lock counted in permits, as SemaphoreLoopSegment hands them on: one permit (RudderEventStorage's
 * batch-file lock) starts it free, none starts it held. [release] gives the permit back.
 */
open class MutexLocker(permits: Int) : SemaphoreState(permits < 1) {
    fun release() = unlock(null)
}
