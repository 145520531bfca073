package app.author.ui

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class ArticleListListener(private val fragment: AuthorFragment) : ActivityResultCallback<ActivityResult>,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * A changed entry reloads around sharePostId, while pull-to-refresh calls refresh.
     */
    override fun onActivityResult(it: ActivityResult) {
        fragment.getAuthorViewModel().reload(fragment.sharePostId)
    }

    override fun onRefresh() {
        fragment.getAuthorViewModel().refresh()
    }
}
