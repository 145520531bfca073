/*
 * Signals a failed validation; its constructors just pass message and cause to Exception.
 */
package app.util

class ValidationException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
