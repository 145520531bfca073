/*
 * Carries a value through chained validate calls; the first failing condition yields a
 * ValidationFailure with its message, otherwise handle returns the value.
 */
package app.util

import app.news.views.WallType

class ValidationSuccess(
    private val value: Any,
    private val verificationMode: VerificationMode,
    private val logger: ConsentVendors
) : WallType() {

    override fun handle(): Any? {
        return value
    }

    override fun validate(message: String, condition: (Any) -> Boolean): WallType {
        return if (condition(value)) this
        else ValidationFailure(value, message, logger, verificationMode)
    }

}
