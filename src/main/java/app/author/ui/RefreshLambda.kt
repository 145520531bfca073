/*
 * Both invoke overloads ignore their argument and only reset the view model's state.
 */
package app.author.ui

internal class RefreshLambda(private val viewModel: TermPostsViewModel) {
    suspend operator fun invoke(info: TermInfo) {
        viewModel.resetState()
    }

    suspend operator fun invoke(token: String) {
        viewModel.resetState()
    }
}
