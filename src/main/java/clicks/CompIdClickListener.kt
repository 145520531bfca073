package clicks

import android.view.View
import app.feed.ThrottledClickListener
import app.home2.NewsListAdapter
import com.lorlevex.news.server.json.golang.Post

/** Opens a post of a component's list: the adapter's click callback gets the component id and the post. */
class CompIdClickListener(
    val adapter: NewsListAdapter,
    val post: Post,
    val compId: String,
    val kind: Int,
) : ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        adapter.listener.onSectionPostClicked(compId, post)
    }
}
