/*
 * Combines a Retrofit callback and a Mapper in one object whose behaviour is picked by the integer
 * kind set at construction. The holder, payload and store fields carry different argument types
 * for each kind. Kind 5, built from an email, view model and LiveData, checks a secure-token
 * response and then enqueues a verification mail, posting a failure value to the LiveData if
 * anything goes wrong. The constructor that takes a user id, traits and logger sets kind 10, and
 * transform uses those fields to rebuild a user identity. The companion's little-endian byte
 * helpers do not depend on kind.
 */
package app.dispatch3

import analytics.identity.UserIdentity as UserInfo
import log.Logger
import callbacks.Mapper
import com.lorlevex.news.server.json.epochsubs.SecureEmailTokenResponse
import com.lorlevex.news.server.json.subs.SendMailRequest
import diagnostics.ErrorText
import util.Logger2
import app.repository.AuthRepository as RegistrationViewModel
import kotlinx.serialization.json.JsonObject as JsonMap
import jsonutil.JsonMerge
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sendmail.SendMailCallback

/** Callback and helper whose behaviour is selected by [kind]. */
class TaskDispatcher : Callback<Any?>, Mapper {
    /**
     * Both callbacks branch on this value; a kind with no matching branch reaches the else case in
     * onFailure and does nothing in onResponse.
     */
    @JvmField
    val kind: Int
    @JvmField
    var holder: Any? = null
    @JvmField
    var payload: Any? = null
    @JvmField
    var store: Any? = null

    constructor(holder: Any?, payload: Any?, store: Any?, kind: Int) {
        this.kind = kind
        this.holder = holder
        this.payload = payload
        this.store = store
    }

    constructor(newUserId: String, newTraits: JsonMap, logger: Logger) {
        kind = 10
        payload = newUserId
        holder = newTraits
        store = logger
    }

    /**
     * Leaves holder, payload and store null, for the caller to assign later through the public
     * fields.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> {
            }
        }
    }

    constructor(email: String, viewModel: RegistrationViewModel, state: androidx.lifecycle.MutableLiveData<Any?>) {
        kind = 5
        payload = email
        holder = viewModel
        store = state
    }

    /**
     * Reads the fields set by the kind 10 constructor: holder holds the new traits, payload the
     * new user id, and store the logger.
     */
    override fun transform(o: Any?): Any? {
        val original = o as UserInfo
        var trait = holder as JsonMap
        val newUserId = payload as String
        // traits are only merged when the user id stays the same
        if (original.userId == newUserId) {
            trait = JsonMerge.merge(original.traits, trait)
        }
        val message = StringBuilder("UserId changed from ").apply {
            append(original.userId).append(" to ").append(newUserId).append(". Updated traits: ")
            append(trait)
        }.toString()
        (store as Logger).debug(message)
        // The anonymous id is carried over unchanged; only the user id and traits are replaced.
        return UserInfo(original.anonymousId, newUserId, trait)
    }

    override fun onFailure(call: Call<Any?>, error: Throwable) {
        when (kind) {
            // For kind 5, any transport failure posts the view model's failed-mail value to the
            // same LiveData that a bad response would use.
            5 -> (store as androidx.lifecycle.MutableLiveData<Any?>).postValue((holder as RegistrationViewModel).failedMailResponse())
            6 -> {
                Logger2.logDebug("PlaySubsRepository", "deferSubscription failure: " + ErrorText.ofStackTrace(error.stackTrace))
            }
            else -> {
                (holder as androidx.lifecycle.MutableLiveData<Any?>).postValue(error.message ?: "unknown error")
            }
        }
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (kind) {
            5 -> {
                val user = payload as String
                val viewModel = holder as RegistrationViewModel
                val state = store as androidx.lifecycle.MutableLiveData<Any?>
                // runCatching gathers every failed check, null body, failed cast or enqueue
                // exception into one onFailure branch, so the LiveData gets the failure value and
                // the exception does not propagate.
                kotlin.runCatching {
                    check(response.raw().isSuccessful) { "Unsuccessful response" }
                    val result = response.body() as SecureEmailTokenResponse?
                        ?: throw IllegalStateException("Response body is null")
                    // Both a status of ok and a non-empty token are required before any mail is
                    // built.
                    check(result.status == "ok" && !result.secureToken.isNullOrEmpty()) { "Invalid token or status" }
                    val verificationUrl = "https://www.dailycourier.example/?pipa_verify_email=" + result.secureToken
                    val data = SendMailRequest(
                        user,
                        verificationUrl,
                        "notification@dailycourier.example",
                        "Daily Courier",
                        "registration-welcome-verify,verify",
                        "Welcome to Daily Courier!",
                        40448
                    )
                    // The same state and view model go on to SendMailCallback, which receives the
                    // mail request's outcome; nothing is posted here on success.
                    viewModel.subsApi.sendEmail(data).enqueue(SendMailCallback(6, state, viewModel))
                }.onFailure {
                    state.postValue(viewModel.failedMailResponse())
                }
            }
        }
    }

    companion object {
        /** Reads a signed integer from a given byte array. */
        @JvmStatic
        fun readIntLE(pos: Int, bs: ByteArray): Int {
            // Masking each byte with 0xFF stops sign extension, and the top byte sets the sign, so
            // bytes 01 00 00 80 give 0x80000001, a negative int.
            return (bs[pos + 3].toInt() and 0xFF shl 24
                    ) or (bs[pos + 2].toInt() and 0xFF shl 16
                    ) or (bs[pos + 1].toInt() and 0xFF shl 8
                    ) or (bs[pos].toInt() and 0xFF)
        }

        /** Reads an unsigned little endian short from a given byte array. */
        @JvmStatic
        fun readShortLE(pos: Int, bs: ByteArray): Int {
            // Bytes 34 12 at pos give 0x1234; the result always lies in 0 to 65535.
            return (bs[pos + 1].toInt() and 0xFF shl 8
                    ) or (bs[pos].toInt() and 0xFF)
        }

        /** Writes four bytes to a given byte array as a little endian integer. */
        @JvmStatic
        fun writeIntLE(pos: Int, bs: ByteArray) {
            // Writes the value's bytes low byte first into indices 0 to 3, so 0x12345678 becomes
            // 78 56 34 12.
            bs[0] = pos.toByte()
            bs[1] = pos.ushr(8).toByte()
            bs[2] = pos.ushr(16).toByte()
            bs[3] = pos.ushr(24).toByte()
        }

        /** Writes eight bytes to a given byte array as a little endian integer. */
        @JvmStatic
        fun writeLongLE(pos: Long, bs: ByteArray) {
            // Uses the same scheme over indices 0 to 7; toByte keeps only the low eight bits of
            // each shifted value.
            bs[0] = pos.toByte()
            bs[1] = pos.ushr(8).toByte()
            bs[2] = pos.ushr(16).toByte()
            bs[3] = pos.ushr(24).toByte()
            bs[4] = pos.ushr(32).toByte()
            bs[5] = pos.ushr(40).toByte()
            bs[6] = pos.ushr(48).toByte()
            bs[7] = pos.ushr(56).toByte()
        }
    }
}
