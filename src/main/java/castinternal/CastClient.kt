package castinternal

/** A connected cast client; [getService] gives its remote service. */
interface CastClient {
    fun getService(): Any?
}
