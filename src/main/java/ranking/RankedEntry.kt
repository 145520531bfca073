package ranking

/** An entry with a rank; SortComparator kind 12 orders by it. */
interface RankedEntry {
    val rank: Int
}
