package app.author.ui

import activity.result.ActivityResultData
import activity.result.LoadListener
import refresh.RefreshListener

class ArticleListListener(private val fragment: AuthorFragment) : LoadListener<ActivityResultData>,
    RefreshListener {
    /**
     * A changed entry reloads around sharePostId, while pull-to-refresh calls refresh.
     */
    override fun onEntryChanged(it: ActivityResultData) {
        fragment.getAuthorViewModel().reload(fragment.sharePostId)
    }

    override fun onRefresh() {
        fragment.getAuthorViewModel().refresh()
    }
}
