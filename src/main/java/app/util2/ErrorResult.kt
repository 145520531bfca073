/*
 * Error variant of AuthResult that carries a message. Equality and hash use only the message, and
 * toString always reports a null throwable.
 */
package app.util2

import app.helpers.CommonUtils
import auth.AuthResult

class ErrorResult(val message: String) : AuthResult() {
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is ErrorResult -> false
        message != other.message -> false
        else -> true
    }

    override fun hashCode(): Int {
        return message.hashCode() * 31 + 0
    }

    override fun toString(): String =
        CommonUtils.concat3("Error(message=", message, ", throwable=null)")
}
