package app.billing

/** Receives a result code (0 for success) with the result's values, which are null on failure. */
interface ResultMapListener {
    fun onResult(code: Int, data: Map<*, *>?)
}
