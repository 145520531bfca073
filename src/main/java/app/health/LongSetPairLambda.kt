package app.health

/** Pairs a long value with a set. */
class LongSetPairLambda(private val kind: Int) {
    /**
     * The pair holds the same set reference that was passed in.
     */
    suspend operator fun invoke(value: Long, items: Set<*>): Pair<Long, Set<*>> { return value to items }
}
