package app.author.ui

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class ArticleListListener(private val fragment: AuthorFragment) : ActivityResultCallback<ActivityResult>,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * The share sheet closing reports the share of sharePostId; pull-to-refresh reloads from page 1.
     */
    override fun onActivityResult(it: ActivityResult) {
        fragment.getAuthorViewModel().toggleBookmark(fragment.sharePostId)
    }

    override fun onRefresh() {
        fragment.getAuthorViewModel().resetState()
    }
}
