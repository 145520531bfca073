/*
 * Wraps an error message; toString prints it as Error(errorMessage=...).
 */
package app.util2

import app.dispatch2.HtmlUtils

data class ErrorResult2(
    @JvmField val errorMessage: String,
) : HtmlUtils() {
    override fun toString(): String = "Error(errorMessage=$errorMessage)"
}
