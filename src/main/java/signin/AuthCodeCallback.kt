package signin

/** Receives a one-time server auth code; the answer tells whether it was handled. */
interface AuthCodeCallback {
    fun onAuthCodeReceived(code: String): Boolean
}
