package app.signup

/**
 * Validation state of the email and password form.
 */
internal data class EmailAndPasswordFormState(
    val emailError: String?,
    val passwordError: String?
)
