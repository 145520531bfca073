/*
 * Holds one search result post as an immutable value, with a featured flag derived from its
 * appTopId.
 */
package app.search2

data class SearchPostModel(
    val id: Long,
    val url: String,
    val topCategoryName: String,
    val topCategoryImage: String = "",
    val title: String,
    val thumbnail: String,
    val thumbnailSmall: String,
    val featuredVideoDuration: String,
    val desc: String,
    val primaryCatId: String,
    val appTopId: Int,
    val authorsNames: List<String>,
    val publishDate: Long,
    val updatedDate: Long,
    val videoUrl: String,
    val enableComment: Boolean = false
) {
    /**
     * Declared in the body, so equals, hashCode and toString ignore it, and copy recomputes it
     * from the copied appTopId.
     */
    val isFeatured = appTopId == 144181
}
