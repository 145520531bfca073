package app.clicks

import android.view.View
import app.feed.ThrottledClickListener
import app.home2.HomeSectionAdapter
import com.lorlevex.news.server.json.golang.Post

/**
 * Opens a post of a home section cell; kind names the cell type that set it (21 article rows,
 * 25 compact lists, 26 feed headers, 29 author cards), and every kind opens the post in the
 * adapter's section.
 */
class PostClickHandler(
    val kind: Int,
    val adapter: HomeSectionAdapter,
    val post: Post,
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        adapter.listener.onSectionPostClicked(adapter.section as String, post)
    }
}
