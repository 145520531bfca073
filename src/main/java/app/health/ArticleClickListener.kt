/*
 * On a throttled click, takes the element at the captured position from adapter.e, cast to
 * ArrayList and then to Post, and passes adapter.b and that post to
 * adapter.c.onSectionPostClicked.
 */
package app.health

import android.view.View
import com.lansano.otpublishers.headless.UI.TVUI.adapter.BookCarouselAdapter
import com.lorlevex.news.server.json.golang.Post
import app.feed.ThrottledClickListener

class ArticleClickListener(private val adapter: BookCarouselAdapter, private val position: Int) : ThrottledClickListener() {

    override fun onThrottledClick(v: View) {
        // The position is fixed when the listener is created, so if the list has shrunk since then
        // this index throws IndexOutOfBoundsException.
        val post = (adapter.e as ArrayList<*>)[position] as Post
        adapter.c.onSectionPostClicked(adapter.b, post)
    }
}
