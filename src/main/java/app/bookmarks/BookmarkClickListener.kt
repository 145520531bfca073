/*
 * Handles taps on a bookmark row, choosing by type. Type 0 wraps a ResultCallback2 for the
 * fragment and item in a BookmarkAddCallback, then runs a BookmarkSyncLambda for the post on the
 * repository's scope and IO dispatcher. The server reply then flows back through that callback.
 * Any other type reports dwell time and asks the hosting HomeActivity to open the post, passing
 * the fragment's bookmarks list.
 */
package app.bookmarks

import android.view.View
import app.article.ItemType
import app.dispatch2.ResultCallback2
import app.repository.BookmarkSyncLambda
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.BookMarkItem
import coroutines.CoroutineLauncher

class BookmarkClickListener(
    val adapter: BookmarkAdapter,
    val item: BookMarkItem,
    val type: Int,  // 0: remove bookmark, 1: open post
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any value other than 0 falls to the else branch, and if the host is not a HomeActivity
        // the safe cast yields null and only dwell time is reported.
        when (type) {
            // run makes the fragment the receiver, so bookmarkViewModel, activity and bookmarks
            // below are the fragment's members.
            0 -> adapter.mClickListener.run {
                // remove bookmark
                val viewModel = bookmarkViewModel
                val postId = item.postId
                val reloadCallback = ResultCallback2(24, this, item, false)
                val repository = viewModel.repository
                val callback = BookmarkAddCallback(viewModel, postId, reloadCallback)
                CoroutineLauncher.launch(
                    repository.scope,
                    repository.ioDispatcher,
                    null,
                    { BookmarkSyncLambda(0, repository, postId, callback).invoke() },
                    2
                )
            }
            else -> adapter.mClickListener.run {
                // post click, open detail
                reportDwellTime()
                (activity as? HomeActivity)?.openPostDetail(
                    item.postId, false, false, "bookmark", null, false, bookmarks, null, true,
                    chosenArticleTab = ItemType.first
                )
            }
        }
    }
}
