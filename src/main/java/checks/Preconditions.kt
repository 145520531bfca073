package checks

/** A broken precondition of a layout step: it throws with the given message. */
object Preconditions {
    fun fail(message: String): Nothing = throw IllegalStateException(message)
}
