package app.seek

import kotlinx.coroutines.CancellableContinuation

/** A waiting request: the continuation to resume or cancel when the request is settled. */
class ContinuationEntry(val continuation: CancellableContinuation<Unit>)
