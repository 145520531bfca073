/*
 * Sends a click on a post view to a section listener, with kind choosing which adapter or holder
 * types owner and item are cast to. Kinds 0 and 2 read the post from a view holder and do nothing
 * when it is null. Kind 1, kind 3 and any other value take the post from item.
 */
package app.home2

import android.view.View
import app.feed.ThrottledClickListener
import app.health.SectionItemAdapter
import app.home.feed.HomeSectionAdapter as PhotoSectionAdapter
import com.lorlevex.news.server.json.golang.Post
import listeners.PostActionListener

/**
 * Post click handler shared by several section views.
 * [kind] selects how [owner] and [item] are read when the view is clicked.
 */
class PostClickListener3(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val item: Any?
) : ThrottledClickListener() {

    /**
     * No type checks are made, so an owner or item that does not match kind throws
     * ClassCastException at click time.
     */
    override fun onThrottledClick(v: View) {
        when (kind) {
            // The post is read from the holder when the click happens, so a rebound holder reports
            // its current post.
            0 -> {
                val post = (owner as PostViewHolder2).post
                if (post != null) {
                    val adapter = item as HomeSectionAdapter2
                    adapter.listener.onSectionPostClicked(adapter.sectionData as String, post)
                }
            }
            // Kind 1 passes the clicked post together with the adapter's whole current list.
            1 -> {
                val adapter = owner as HomeSectionAdapter
                adapter.listener.onPostsLoaded(item as Post, adapter.currentList as List<Post>)
            }
            2 -> {
                val post = (owner as PhotoBlockHolder).post
                if (post != null) {
                    val section = item as PhotoSectionAdapter
                    (section.actionClickListener as PostActionListener).onSectionPostClicked(section.sectionType, post)
                }
            }
            3 -> {
                (owner as SectionItemAdapter).listener.onPostSelected("section/podcast-cards", item as Post)
            }
            else -> {
                // Any kind other than 0 to 3, for example 4 or -1, ends up here.
                val adapter = owner as HomeSectionAdapter
                adapter.listener.onSectionPostClicked(adapter.section as String, item as Post)
            }
        }
    }
}
