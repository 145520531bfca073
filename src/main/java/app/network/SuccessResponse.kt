package app.network

/**
 * Represents a successful network response.
 */
data class SuccessResponse(
    val response: String
): EvaluatedUser {
    /**
     * Prints as Success(response=...) rather than the data class default name.
     */
    override fun toString(): String = "Success(response=$response)"
}
