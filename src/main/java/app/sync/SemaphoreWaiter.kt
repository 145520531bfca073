package app.sync

import kotlinx.coroutines.sync.Mutex

/**
 * What SemaphoreLoopSegment is to its users: a Mutex (EventBatchRepository.runLocked locks and
 * unlocks it as one).
 */
interface SemaphoreWaiter : Mutex
