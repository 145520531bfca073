package listeners

import app.home2.TagType
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.top.SimplePost

/**
 * Every method has an empty default, so implementers override only the events they need.
 */
interface PostActionListener {
    fun onSectionSelected(sectionType: String) {}
    fun onSectionPostClicked(sectionType: String, post: Post) {}
    fun onSectionPostOpened(sectionType: String, post: Post){}
    fun onPostSelected(sectionType: String, post: Post) {}
    fun onIdChanged(id: Long) {}
    fun onPostShared(postTitle: String, postUrl: String, isVideo: Boolean) {}
    fun onCategorySelected(id: Long, categoryName: String){}
    fun onSimplePostClicked(post: SimplePost){}
    fun onLinkClicked(link: String) {}
    fun onSimplePostPositioned(post: SimplePost, position: Int) {}
    fun onPostsLoaded(post: Post, posts: List<Post>) {}
    fun onUrlClicked(url: String) {}
    /** A tap on a card's angle, title, image or read-more link; a post opens as a section post click does. */
    fun onLabelClick(tagType: TagType, item: Any?, compId: String) {
        if (item is Post) onSectionPostClicked(compId, item)
    }
}
