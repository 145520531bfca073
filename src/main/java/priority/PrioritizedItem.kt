package priority

/** An item with a priority; SortComparator kind 25 puts the highest first. */
interface PrioritizedItem {
    fun priority(): Int
}
