package app.signup

/**
 * Email, password and region used to authenticate.
 */
data class AuthenticationInput(
    val email: String,
    val password: String,
    val regionId: String
)
