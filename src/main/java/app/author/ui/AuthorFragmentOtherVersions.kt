// Two blocks of AuthorFragment.onViewCreated from another version of the author screen: a
// bookmark request read from the term view model's uiStateLiveData (bookmarkPost, post, with
// StateViewModel.resetUiState) and a post transfer state flow (postTransferFlow,
// PostTransferStates). This version's TermPostsViewModel holds neither (its uiStateLiveData is the
// page's ad targets), and no app code produces them. Kept outside the build for good (README).
package app.author.ui

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

private fun AuthorFragment.otherVersions() {
		viewModel.uiStateLiveData.observe(viewLifecycleOwner) { uiState ->
			if (uiState != null) {
				val bookmarkPost = uiState.bookmarkPost
				if (bookmarkPost != null) {
					toggleSave(bookmarkPost, uiState.post?.bookmark == true)
					authorViewModel.resetUiState()
				}
			} else authorViewModel.resetUiState()
		}

		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.postTransferFlow
				.collect { viewState ->
					if ((viewState is PostTransferStates.Failure) && viewState.id == -1L) {
						progressBar.isVisible = false
					}
					if ((viewState is PostTransferStates.Success) && viewState.id == -1L) {
						progressBar.isVisible = false
					}
				}
		}
}
