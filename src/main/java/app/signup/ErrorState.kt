/*
 * Error view state carrying a message, with its own toString.
 */
package app.signup

data class ErrorState(
    val message: String
) : ViewState() {
    override fun toString(): String = "Error(message=" + message + ")"
}
