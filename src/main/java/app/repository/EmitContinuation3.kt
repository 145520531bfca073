package app.repository

import app.coroutines2.MappingCollector

/**
 * Continuation for MappingCollector.emit. On re-entry the value is passed as null.
 */
class EmitContinuation3(private val owner: MappingCollector) {
    var result: Any? = null

    /**
     * Stores the resumed result and re-enters [MappingCollector.emit].
     */
    suspend operator fun invoke(value: Any?): Any? {
        result = value
        return owner.emit(null)
    }
}
