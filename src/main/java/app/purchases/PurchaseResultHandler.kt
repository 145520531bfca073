package app.purchases

/** Handles the outcome of a purchase request: its result code (0 for success) and its values. */
fun interface PurchaseResultHandler {
    fun onResult(code: Int, data: Map<*, *>?)
}
