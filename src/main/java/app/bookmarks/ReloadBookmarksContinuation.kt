/*
 * Resets the bookmark view model on every value it receives, whatever that value is.
 */
package app.bookmarks

internal class ReloadBookmarksContinuation(
    private val viewModel: BookmarkViewModel,
    val type: Int,  // 0: state emission, 1: list emission
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        viewModel.reset()
    }
}
