package app.dispatch2

import androidx.appcompat.widget.SwitchCompat
import app.article.BottomLinkCallback
import app.article.SwitchResultCallback
import app.bookmarks.BookmarkFragment
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback
import jm.ArticleDetailFragment

/**
 * Result callbacks told apart by kind:
 * 20 answers the notification permission asked for by the article's follow switch ([first] the
 * switch, [second] the article screen): granted turns the setting on as the switch's click does,
 * refused turns the switch back off;
 * 24 hears that a bookmark was removed on the saved-stories screen ([first]) and reloads its list.
 */
class ResultCallback2(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    swapped: Boolean,
) : ResultCallback<String> {

    override fun onResult(result: Result<String>) {
        when (kind) {
            20 -> {
                val switch = first as SwitchCompat
                val fragment = second as ArticleDetailFragment
                if (result is Result.Success) {
                    fragment.updateNotificationSetting(true, BottomLinkCallback(fragment, true, SwitchResultCallback(switch, 0)))
                } else {
                    switch.isChecked = false
                }
            }
            else -> if (result is Result.Success) {
                (first as BookmarkFragment).bookmarkViewModel.reset()
            }
        }
    }
}
