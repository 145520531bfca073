package ordering

/** The preferred order of string keys; SortComparator kind 20 sorts keys by their index here. */
object PreferredOrder {
    @JvmField
    val order: MutableList<String?> = mutableListOf()
}
