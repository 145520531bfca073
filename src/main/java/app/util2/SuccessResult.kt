/*
 * Success variant of AuthResult holding a server auth code and an optional email. Equality
 * compares both fields. The combined hash is multiplied by 31 once more. toString prints a null
 * email as "null" and always reports a null displayName.
 */
package app.util2

import app.helpers.CommonUtils
import auth.AuthResult

class SuccessResult(val serverAuthCode: String, val email: String?) : AuthResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessResult) return false
        return serverAuthCode == other.serverAuthCode && email == other.email
    }

    override fun hashCode(): Int {
        return (31 * serverAuthCode.hashCode() + (email?.hashCode() ?: 0)) * 31
    }

    override fun toString(): String {
        return CommonUtils.concat5("Success(serverAuthCode=", serverAuthCode, ", email=", email.toString(), ", displayName=null)")
    }
}
