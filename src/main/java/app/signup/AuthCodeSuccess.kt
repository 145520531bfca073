/*
 * Success view state carrying a server auth code, with its own toString.
 */
package app.signup

data class AuthCodeSuccess(
    val serverAuthCode: String
) : ViewState() {
    override fun toString(): String = "Success(serverAuthCode=" + serverAuthCode + ")"
}
