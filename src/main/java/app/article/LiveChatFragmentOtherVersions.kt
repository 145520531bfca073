// Two pieces of LiveChatFragment.onViewCreated from another version of the live chat: its close
// button's handler, which asks a DetailOnlineFragment sibling to hide the chat, and the online
// count collector started through NotificationViewModel.observeStateLambda. This version holds
// neither (its chat sits in the article's comment container and closes through ClickHandler kind
// 8; its view model has no such member). Kept outside the build for good (README).
package app.article

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

private fun LiveChatFragment.otherVersions(btnCloseComment: android.widget.ImageButton, mViewModel: NotificationViewModel) {
        btnCloseComment.setOnClickListener {
            // The first sibling that is not a LiveChatFragment decides how to close; with no such
            // sibling the click does nothing.
            parentFragmentManager.fragments.firstOrNull {
                it !is LiveChatFragment
            }?.let { ftrs ->
                when (ftrs) {
                    is DetailOnlineFragment -> {
                        ftrs.hideCommentFragment()
                    }
                    else -> {
                        requireActivity().supportFragmentManager.popBackStack()
                    }
                }
            }
        }

                // Collection runs in the view lifecycle scope and stops when the view is
                // destroyed.
                viewLifecycleOwner.lifecycleScope.launch {
                    mViewModel.observeStateLambda()
                }
}
