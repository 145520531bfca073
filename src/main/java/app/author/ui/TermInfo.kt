/*
 * Identifies a term; isValid accepts a positive id, a slug with its type, or a URL path.
 */
package app.author.ui

data class TermInfo(
    val termId: Long = 0L,
    val slug: String = "",
    val slugType: String = "",
    val urlPath: String = ""
) {
    fun isValid() = (termId > 0L) || (slug.isNotEmpty() && slugType.isNotEmpty()) || urlPath.isNotEmpty()
}
