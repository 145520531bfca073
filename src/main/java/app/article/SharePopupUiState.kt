/*
 * Immutable share popup values; notInstalledStringResId defaults to null when not passed.
 */
package app.article

data class SharePopupUiState(
    val mode: ShareTarget,
    val title: String,
    val imageUrl: String?,
    val remaining: Int,
    val canGiftThisArticle: Boolean,
    val copiedActive: Boolean,
    val notInstalledStringResId: Int? = null
)
