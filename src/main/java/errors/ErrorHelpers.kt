/*
 * Throws IllegalStateException, and its Nothing type lets callers use it as an expression.
 */
package errors

object ErrorHelpers {
    @JvmStatic
    fun throwIllegalState(message: String): Nothing = throw IllegalStateException(message)
}
