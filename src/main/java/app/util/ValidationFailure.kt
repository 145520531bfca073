/*
 * Represents a failed check whose error is built at construction. handle throws it in STRICT mode,
 * logs its message in LOG mode, and returns null in LOG and QUIET.
 */
package app.util

import android.util.Log
import app.news.views.WallType

class ValidationFailure(
    private val value: Any,
    private val message: String,
    private val logger: ConsentVendors,
    private val verificationMode: VerificationMode
) : WallType() {

    private val error = ValidationException(formatMessage(value, message))

    init {
        error.stackTrace = error.stackTrace.toList().toTypedArray()
    }

    override fun handle(): Any? {
        when (verificationMode) {
            VerificationMode.STRICT -> throw error
            VerificationMode.LOG -> Log.d("g", formatMessage(value, message))
            VerificationMode.QUIET -> return null
        }
        return null
    }

    /**
     * Later checks are skipped, so the first failing message is the one kept.
     */
    override fun validate(message: String, condition: (Any) -> Boolean): WallType {
        return this
    }

}
