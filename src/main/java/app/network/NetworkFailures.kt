package app.network

/** Why an HTTP request failed; NewsItemHolder's client role puts one in an ErrorNode. */
sealed class NetworkFailure

object Timeout : NetworkFailure()

object ConnectionFailed : NetworkFailure()

object UnknownFailure : NetworkFailure()

object BadRequest : NetworkFailure()

object Unauthorized : NetworkFailure()

object NotFound : NetworkFailure()

object PayloadTooLarge : NetworkFailure()

/** Any other error status ([code]), or an I/O failure without one (null). */
data class RequestFailed(val code: Int?) : NetworkFailure()

object HttpStatusRanges {
    /** The statuses that count as failed requests: client and server errors. */
    val errorRange = 400..599
}
