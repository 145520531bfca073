package scoring

/** An item with a score; SortComparator kind 22 orders by it. */
interface ScoredItem {
    val score: Int
}
