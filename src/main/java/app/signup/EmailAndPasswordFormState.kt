package app.signup

/**
 * Validation state of the email and password form.
 */
data class EmailAndPasswordFormState(
    val emailError: String?,
    val passwordError: String?
)
