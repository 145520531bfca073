/*
 * Routes one-argument callbacks to a body chosen by caseId, with each body casting captured to the
 * object it acts on and p1 to the value it receives. Cases 0, 4, 7, 12 and 15 change a fragment's
 * UI, show a toast or start an activity, and return Unit. Case 17 returns a popup offset, and
 * cases 19 and 27 return Room LiveData that re-runs its query when the listed tables change. A
 * caseId with no branch returns null, and a cast fails if captured or p1 is not the type its case
 * expects.
 */
package app.rentals

import coroutines.CoroutineLauncher
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.compose.ui.unit.IntOffset
import app.homesettings.ReportBugFragment
import app.bookmarks.BookmarkFragment
import com.lorlevex.news.R
import app.bridge3.ReadStateQuery
import app.bridge3.PostListQuery
import history.HistoryViewModel
import app.model.ArticleState
import app.shorts.tooltip.ShortsTooltipLayoutPx
import app.article.BookmarkRequest
import app.article.SharePopupFragment
import app.search.SearchFragment
import app.podcast.AudioDetailViewModel
import app.util2.AppUtils

/**
 * One instance serves one case; captured and caseId are fixed at construction, so the same class
 * can stand in for several different callbacks.
 */
class DispatchLambda(
    val captured: Any?,
    val caseId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (caseId) {
        0 -> {
            val ArticleDetailFragmentRef = captured as TextView
            val pair = p1 as ArticleState
            // A pinned article hides the view, and any other state shows it again, so the view
            // never stays hidden once the state changes.
            if (pair.isPinned) ArticleDetailFragmentRef.visibility = View.GONE else ArticleDetailFragmentRef.visibility = View.VISIBLE
            Unit
        }
        4 -> {
            val ArticleDetailFragmentRef = captured as SearchFragment
            val pair = p1 as String?
            if (pair != null && pair.isNotEmpty()) {
                // Null or empty messages show nothing. A message equal to the no_internet_error
                // text shows network_error, and any other message shows the generic retry text.
                Toast.makeText(
                    ArticleDetailFragmentRef.context,
                    ArticleDetailFragmentRef.getString(
                        if (pair == ArticleDetailFragmentRef.getString(R.string.no_internet_error)) R.string.network_error else R.string.connection_error_and_try_again
                    ),
                    Toast.LENGTH_LONG
                )
                    .show()
            }
            Unit
        }
        7 -> {
            val ArticleDetailFragmentRef = captured as SharePopupFragment
            val intent = p1 as Intent
            ArticleDetailFragmentRef.startActivity(intent)
            Unit
        }
        12 -> {
            val ArticleDetailFragmentRef = captured as ReportBugFragment
            val handler = p1 as Boolean?
            ArticleDetailFragmentRef.progressBar.visibility = if (handler == true) View.VISIBLE else View.GONE
            if (handler == false) {
                val uri: Uri? = ArticleDetailFragmentRef.viewModel.uri
                // Without a stored uri there is nothing to attach, so no email is offered.
                if (uri != null) {
                    val intent = Intent("android.intent.action.SEND").apply {
                        putExtra(Intent.EXTRA_STREAM, uri)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        type = "vnd.android.cursor.dir/email"
                        putExtra(Intent.EXTRA_EMAIL, arrayOf("in-app.feedback@news.example"))
                        putExtra(
                            Intent.EXTRA_SUBJECT,
                            "EET Android (3.1.19)  Bug Report "
                        )
                        val context: Context = ArticleDetailFragmentRef.requireContext()
                        putExtra(Intent.EXTRA_TEXT, AppUtils.buildDeviceInfo(context, "\n "))
                        // This flag is needed because the chooser is started from a fragment
                        // context that may not be an activity task root.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ArticleDetailFragmentRef.startActivity(
                        Intent.createChooser(
                            intent,
                            "Pick an Email provider"
                        )
                    )
                }
            }

            Unit
        }
        15 -> {
            val ArticleDetailFragmentRef = captured as BookmarkFragment
            val errorMessage = p1 as String?
            if (errorMessage != null && errorMessage.isNotEmpty()) {
                // This follows the same rule as case 4: nothing is shown for null or empty input,
                // and only an exact no_internet_error match selects network_error.
                Toast.makeText(
                    ArticleDetailFragmentRef.context,
                    ArticleDetailFragmentRef.getString(
                        if (errorMessage == ArticleDetailFragmentRef.getString(R.string.no_internet_error)) R.string.network_error else R.string.connection_error_and_try_again
                    ),
                    Toast.LENGTH_LONG
                )
                    .show()
            }
            Unit
        }
        // This case ignores p1 and returns an IntOffset instead of Unit.
        17 -> {
            val offsetState = captured as ShortsTooltipLayoutPx
            // Packs x into the high and y into the low 32 bits.
            IntOffset(offsetState.popupX, offsetState.popupY)
        }
        19 -> {
            val ArticleDetailFragmentRef = captured as AudioDetailViewModel
            val request = p1 as BookmarkRequest
            val postDao = ArticleDetailFragmentRef.postRepository.postDatabase
            // The LiveData watches only the bookmarks table. False means the query is not run
            // inside a transaction, and the query re-runs on each change to that table.
            postDao.invalidationTracker.createLiveData(
                arrayOf("bookmarks"),
                false,
                ReadStateQuery(request.accountId, request.postId, 5)
            )
        }
        27 -> {
            val invoke = captured as HistoryViewModel
            val accountId = p1 as ArticleState?
            if (accountId == null) {
                // A null state still yields a LiveData, holding null, so observers get a value
                // without a query.
                MutableLiveData<Any?>(null)
            } else {
                val postDao = invoke.preferences
                // True runs the query in a transaction, since it reads four tables that must stay
                // consistent with each other.
                postDao.db.invalidationTracker.createLiveData(
                    arrayOf("post_author_join", "posts", "read_histories", "magazines"),
                    true,
                    PostListQuery(accountId.updatedAt, postDao, 1)
                )
            }
        }
        else -> null
    }
}
