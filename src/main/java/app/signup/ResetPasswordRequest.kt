package app.signup

/**
 * Request to reset the password of the account with the given email.
 */
data class ResetPasswordRequest(
    val email: String
)
