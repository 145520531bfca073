package ranking

/** A group with a rank; SortComparator kind 13 orders by it. */
interface RankedGroup {
    val rank: Int
}
