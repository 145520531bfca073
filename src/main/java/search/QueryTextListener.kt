package search

/** Hears a search field: each change of its text and each submitted query. */
interface QueryTextListener {
    fun onSearchTextChanged(newText: String)
    fun onSearchQuery(query: String)
}
