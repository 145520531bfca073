// Kind 3 of DiffCallback (its sectionCallback): code from another version of the app, whose
// section lists held SectionItem values; no app code creates or uses this kind. Kept outside the
// build for good (README).
package app.home2

private fun otherVersions(type: Int, oldItem: Any, newItem: Any): Any? = when (type) {
        3 -> (oldItem as SectionItem) == (newItem as SectionItem)
        else -> null
}

private fun otherVersionsItemsTheSame(type: Int, oldItem: Any, newItem: Any): Boolean {
        when(type) {
            3 -> return (oldItem as SectionItem).key == (newItem as SectionItem).key
        }
        return false
}

private object OtherVersionCallbacks {
        @JvmStatic
        val sectionCallback = DiffCallback(3)
}
