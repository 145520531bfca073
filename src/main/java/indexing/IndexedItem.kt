package indexing

/** An item that knows its position in a list; SortComparator kind 17 orders by it. */
interface IndexedItem {
    val position: Int
}
