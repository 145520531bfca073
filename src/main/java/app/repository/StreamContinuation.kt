package app.repository

import app.coroutines.StateMachineEmitter

/**
 * Continuation for StateMachineEmitter.emit. On re-entry the value is passed as null.
 */
class StreamContinuation(private val owner: StateMachineEmitter) {
    var result: Any? = null

    /**
     * Stores the resumed result and re-enters [StateMachineEmitter.emit].
     */
    suspend operator fun invoke(value: Any?): Any? {
        result = value
        return owner.emit(null)
    }
}
