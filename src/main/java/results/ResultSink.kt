package results

/** Receives a request's outcome: [value] for the result at [index]. */
interface ResultSink {
    fun emit(index: Int, value: Any?)
}
