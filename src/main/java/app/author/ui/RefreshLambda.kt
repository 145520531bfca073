package app.author.ui

/**
 * Both overloads ignore their argument and only reset view model state.
 */
private class RefreshLambda(private val viewModel: TermPostsViewModel) {
    suspend operator fun invoke(info: TermInfo) {
        viewModel.resetState()
    }

    suspend operator fun invoke(token: String) {
        viewModel.resetState()
    }
}
