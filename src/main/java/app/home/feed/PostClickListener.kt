/*
 * Opens a tapped video post as an article, passing the post's id and link and the owning adapter's
 * section type to the fragment that adapter holds.
 */
package app.home.feed

import android.view.View
import app.feed.ThrottledClickListener
import app.home.TopNewsFragment
import com.lorlevex.news.server.json.top.GetTopPostsListResponse

class PostClickListener(private val owner: VideoAdapter, private val post: GetTopPostsListResponse.RawPost): ThrottledClickListener(){
    override fun onThrottledClick(view:View){
        (owner.actionListener as TopNewsFragment).openArticle(post.id, post.link, owner.sectionType)
    }
}
