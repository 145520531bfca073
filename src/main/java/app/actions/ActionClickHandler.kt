package app.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import app.feed.ThrottledClickListener
import app.home2.HomeSectionAdapter
import com.lorlevex.news.server.json.golang.Post

/**
 * The copy-link button of a live-update row in a home section (kind 24, set by
 * HomeSectionAdapter): the post's link goes to the clipboard, as the podcast sheet's copy-link
 * action does.
 */
class ActionClickHandler(
    val kind: Int,
    val adapter: HomeSectionAdapter,
    val post: Post,
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        val clipboard = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", post.postLink))
    }
}
