/*
 * Holds a Google ID token and a region ID as one input.
 */
package app.signup

data class GoogleAuthenticationInput(
    val googleIdToken: String,
    val regionId: String
)
