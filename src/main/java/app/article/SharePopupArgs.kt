/*
 * Article data the share popup needs: id, title, link and an optional image.
 */
package app.article

internal data class SharePopupArgs(
    val postId: Long,
    val title: String,
    val link: String,
    val imageUrl: String?
)
